package unnamed

import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import io.reactivex.Single
import java.util.TreeSet
import kotlin.Pair

/**
 * What the studio screens ask of the presenter that holds their studio model
 * (StudioRootPresenter): the liked template ids, the selected categories, the templates being
 * downloaded, category/banner/collection lookups and the styles the templates use. It serves the
 * feed lists as their StudioModelProvider through the same members.
 *
 * unnamed/StudioPresenter.kt holds an older class under this name (the earlier copy of
 * StudioRootPresenter); it stays out of the build.
 */
interface StudioPresenter : StudioModelProvider {
    /** The liked template ids; the same list instance for the presenter's life. */
    val likedTemplateIds: ArrayList<Long>

    /** The template ids whose files are being downloaded. */
    val downloadingIds: MutableSet<Long>

    fun addDownloading(id: Long) {
        synchronized(downloadingIds) { downloadingIds.add(id) }
    }

    fun removeDownloading(id: Long) {
        synchronized(downloadingIds) { downloadingIds.remove(id) }
    }

    fun getLikedIds(): ArrayList<Long>
    fun setStudioModel(model: StudioModel?)
    fun addLikedId(id: Long)
    fun removeLikedId(id: Long)
    override fun findCategory(categoryId: Long): Category?
    fun findBanner(categoryId: Long): Banner
    fun downloadStyles(styleIds: List<Long>): Single<Unit>
    fun getCategories(): List<Category>
    fun addSelectedCategory(id: Long)
    fun getSelectedCategoryIds(): TreeSet<Long>
    fun removeSelectedCategory(id: Long)
    fun getCollectionTemplates(id: Long): List<Template>
    fun getCategoryTemplates(categoryId: Long): Pair<List<Template>, Category>?
    fun getDefaultCategoryId(): Long

    override fun categories(): List<Category> = getCategories()

    override fun defaultCategoryId(): Long = getDefaultCategoryId()

    override fun findTemplateWithCategory(templateId: Long): Pair<List<Template>, Category>? =
        getCategoryTemplates(templateId)

    override fun getBanner(categoryId: Long): Banner = findBanner(categoryId)

    override fun getListItemOption(): ArrayList<Long> = getLikedIds()

    override fun addLike(templateId: Long) = addLikedId(templateId)

    override fun removeLike(templateId: Long) = removeLikedId(templateId)

    override fun getTemplatesInCollection(collectionId: Long): List<Template> = getCollectionTemplates(collectionId)

    override fun loadStyles(styleIds: List<Long>): Single<*> = downloadStyles(styleIds)
}
