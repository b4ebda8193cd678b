package unnamed

import com.linecorp.sodacam.android.studio.data.Template

class TemplateItem constructor(
    @get:JvmName("templateValue") val template: Template,
      @get:JvmName("likeIdListValue") val likeIdList: List<Long?>) :
    StudioItem(){
    override fun getTemplateId(): Long {
        return template.id.toLong()
    }

    fun getTypeCode(): Int {
        return template.collectionCount
    }

    fun  getLikeWeight(): Long {
        // The like count is adjusted by whether this template's id appears in likeIdList.
        return Template.getLikeCountAdjusted(template, likeIdList.contains(template.id))
    }

    /**
     * Returns the list held by this item, so callers' changes are visible here.
     */
    fun getLikeIdList(): List<Long?> {
        return likeIdList
    }

    fun getTemplate(): Template {
        return template
    }

    val isFeatured: Boolean
        get() = template.isCollection()

    /**
     * True whenever frameColor is non-empty.
     */
    val hasName: Boolean
        get() = template.frameColor.length > 0

    /** The row is a link row (the adapter's link holder): only a link template takes it. */
    val isVisible: Boolean
        get() = template.isLink()

    // The members below came from TemplateListItem, the second wrapper of one Template in a list
    // (now a name of this class): the template rows, the collection and the search lists use them.

    val category: Int
        get() = template.collectionCount

    /**
     * Recomputed on every read, with a linear contains check over likeIdList.
     */
    val sortKey: Long
        get() = Template.getLikeCountAdjusted(template, likeIdList.contains(template.id))

    /** The row stands for a collection. */
    val isCollection: Boolean
        get() = template.isCollection()

    /** The row opens its template's link in a web view. */
    val isWebLink: Boolean
        get() = template.isLink()

    fun isOwned(): Boolean {
        return template.isCollection()
    }

    fun hasTitle(): Boolean {
        return template.title.length > 0
    }

    fun isNew(): Boolean {
        return !template.isHidden()
    }
}
