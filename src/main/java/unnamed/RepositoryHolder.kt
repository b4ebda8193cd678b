/*
 * Implements Repository2 by passing each call straight to the template DAO or the status DAO, both
 * taken from the given database holder's scpDb. Results come back as the DAOs' own Single and
 * Completable values, with no mapping or caching added.
 */
package unnamed

import unnamed.ScpDatabaseHolder as ScpLocalDataSource
import android.content.Context
import com.fendezo.common.scp.data.local.component.ScpComponentDao as ComponentDao
import com.fendezo.common.scp.data.local.template.ScpTemplateCategoryEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateDao as LocalRepositoryImpl
import com.fendezo.common.scp.data.local.template.ScpTemplateEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusDao
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusEntity
import io.reactivex.Completable
import io.reactivex.Single
import unnamed.CommonPrefs as CommonSharedPrefImpl

class RepositoryHolder(context: Context, dbContainer: ScpLocalDataSource) :
    Repository2 {
    private val localRepository: LocalRepositoryImpl
    private val componentDao: ComponentDao
    private val commonPrefs: CommonSharedPrefImpl
    /**
     * This DAO is set at its declaration and the others in the init block. Both run in declaration
     * order during construction and read from the same dbContainer.scpDb.
     */
    private val statusDao: ScpTemplateStatusDao = dbContainer.scpDb.templateStatusDao()

    init {
        localRepository = dbContainer.scpDb.templateDao()
        componentDao = dbContainer.scpDb.componentDao()
        commonPrefs = CommonSharedPrefImpl(context)
    }

    override fun getCategory(categoryId: Long): Single<ScpTemplateCategoryEntity> = localRepository.getCategory(categoryId)

    override fun getTemplates(templateIds: List<Long>): Single<List<ScpTemplateEntity>> =
        localRepository.getTemplates(templateIds)

    override fun saveCategories(categories: List<ScpTemplateCategoryEntity>, templates: List<ScpTemplateEntity>): Completable =
        localRepository.insertTemplates(templates).andThen(localRepository.insertCategories(categories))

    override fun deleteTemplates(templateIds: List<Long>): Completable = localRepository.deleteTemplates(templateIds)

    /**
     * Goes through the DAO's update, not an insert.
     */
    override fun saveStatus(status: ScpTemplateStatusEntity): Completable = statusDao.update(status)
}
