package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

/**
 * A makeup scheme resolved against the makeup list: the makeup it names and, where given, its
 * content category, style, content and sub content.
 */
class MakeupScheme(
    val makeup: Makeup,
    val contentCategory: ContentCategory = ContentCategory.NONE,
    val style: Content? = null,
    val content: Content? = null,
    val subContent: SubContent? = null
) {
    val isEmptyMakeup: Boolean
        get() = !makeup.isValid

    val isCategoryEmpty: Boolean
        get() = contentCategory == ContentCategory.NONE

    val isStyleEmpty: Boolean
        get() = style == null || style.isNone()

    fun makeupId(): Long = makeup.id
}
