package unnamed

import com.linecorp.sodacam.android.studio.data.Template

class TemplateItem constructor(
    private val template: Template,
      private val likeIdList: ArrayList<Long?>) :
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
    fun getLikeIdList(): ArrayList<Long?> {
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

    val isVisible: Boolean
        get() = !template.isHidden()


}
