/*
 * Wraps a Template for a list: its id serves as the item id, and its sort key depends on whether
 * that id appears in the liked-id list.
 */
package unnamed

import com.linecorp.sodacam.android.studio.data.Template
import java.util.ArrayList

/**
 * 템플릿과 좋아요한 템플릿 ID 목록을 담는 목록 항목
 */
class TemplateListItem(template: Template, likeIdList: ArrayList<Long>) : StudioItem() {
    val template: Template
    val likeIdList: ArrayList<Long>

    init {
        this.template = template
        this.likeIdList = likeIdList
    }

    override fun getTemplateId(): Long {
        return template.id
    }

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
