package unnamed

import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.Template
import io.reactivex.Single
import kotlin.Pair

/**
 * What the feed's lists (StudioFragment, its template lists and the template pager) read from the
 * studio model that their host loaded: its categories and templates, the user's liked templates,
 * the banners per category and the styles the templates use.
 */
interface StudioModelProvider {
    fun categories(): List<Category>

    /** The category the feed opens on; -1 for none. */
    fun defaultCategoryId(): Long

    fun findCategory(categoryId: Long): Category?

    /** The templates of the category that holds the template, with that category. */
    fun findTemplateWithCategory(templateId: Long): Pair<List<Template>, Category>?

    /** A banner of the category, or Banner.NULL. */
    fun getBanner(categoryId: Long): Banner

    /**
     * The ids of the liked templates, which the list items mark as liked: the provider's own
     * list, so a later like shows on the items at once.
     */
    fun getListItemOption(): ArrayList<Long>

    fun addLike(templateId: Long)

    fun removeLike(templateId: Long)

    /** The templates of a collection that have a detail page. */
    fun getTemplatesInCollection(collectionId: Long): List<Template>

    /** Loads the styles that the templates use before they are shown. */
    fun loadStyles(styleIds: List<Long>): Single<*>
}
