package unnamed

import com.fendezo.common.scp.data.local.template.ScpTemplateCategoryEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The stored side of the template store (RepositoryHolder over the scp database): the rows
 * TemplateRepositoryImpl reads, saves and deletes.
 */
interface Repository2 {
    fun getCategory(categoryId: Long): Single<ScpTemplateCategoryEntity>

    fun getTemplates(templateIds: List<Long>): Single<List<ScpTemplateEntity>>

    fun saveCategories(categories: List<ScpTemplateCategoryEntity>, templates: List<ScpTemplateEntity>): Completable

    fun deleteTemplates(templateIds: List<Long>): Completable

    fun saveStatus(status: ScpTemplateStatusEntity): Completable
}
