/*
 * Mutable base model for a selectable content item, which starts with a single default layer. The
 * shared NONE instance differs from a freshly constructed Content only by its gray background
 * color.
 */
package com.fendezo.common.beauty.domain.model

open class Content : UiModel() {

    companion object {
        val NONE: Content = Content().apply {
            bgColor = "#e1e1e1"
        }
    }

    var id: Long = 0
    var keyName: String = ""
    var distortionName: String = ""
    var lipMaskType: LipMaskType = LipMaskType.NONE
    var contentType: ContentType = ContentType.ALL
    var beautyMark: BeautyMark = BeautyMark.NONE
    var eyelashesType: EyelashesType = EyelashesType.DEFAULT
    var layers: List<ContentLayer> = listOf(ContentLayer())
    var defaultValue: Float = 0f
    var isVipOnly: Boolean = false
    var assetKeyName: String = ""

    var resourcePath: String = ""

    var resourceType: ResourceType = ResourceType.NORMAL


    /**
     * Any item whose id is still 0 counts as none, including NONE itself and every freshly
     * constructed Content.
     */
    fun isNone(): Boolean {
        return id == 0L
    }
}
