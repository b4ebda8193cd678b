/*
 * Immutable category record that stores three default content ids and chooses one of them
 * according to the rendering mode.
 */
package com.fendezo.common.beauty.domain.model

data class ContentCategory(
    val id: Long,
    val title: String,
    val categoryType: ContentCategoryType,
    val defaultContent: Long,
    val defaultContentOriginalMode: Long,
    val defaultContentHdMode: Long,
) {
    /**
     * The HD flag takes priority over original mode. With both flags true this returns
     * defaultContentHdMode, and with both false it returns defaultContent.
     */
    fun getDefaultContent(isOriginalModel: Boolean, isHighQualityModel: Boolean) =
        if (isHighQualityModel) defaultContentHdMode else if (isOriginalModel) defaultContentOriginalMode else defaultContent

    companion object {
        val NONE = ContentCategory(
            id = 0L,
            title = "",
            categoryType = ContentCategoryType.CONTENT,
            defaultContent = 0L,
            defaultContentOriginalMode = 0L,
            defaultContentHdMode = 0L
        )
    }
}
