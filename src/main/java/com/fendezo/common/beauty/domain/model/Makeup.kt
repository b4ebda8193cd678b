/*
 * Describes one makeup option: its contents, sub contents and styles, default ids and intensity
 * per render mode, and category data. The getters pick between normal, original and HD defaults
 * from caller flags. None is an empty placeholder whose id equals INVALID_ID.
 */
package com.fendezo.common.beauty.domain.model

open class Makeup : UiModel() {
    var id: Long = 0
    var keyName = "contour"
    var shortName = ""
    var nClickKeyName = ""
    var isDefaultMakeup = false
    var contents: List<Content> = emptyList()
    var subContents: List<SubContent> = emptyList()
    var styles: List<Content> = emptyList()
    var defaultContent: Long = 0
    var defaultContentOriginalMode: Long = 0
    var defaultContentHdMode: Long = 0
    var defaultSubContent: Long = 0
    var defaultSubContentOriginalMode: Long = 0
    var defaultValue = 0f
    var defaultValueHdMode = 0f
    var maxLayerCount = 1
    var defaultCategory = false
    var contentCategories: List<ContentCategory> = emptyList()

    /**
     * False for None and for any other instance whose id is still 0.
     */
    val isValid: Boolean
        get() = id != INVALID_ID

    /** A makeup counts as VIP when any of its contents or styles is VIP only. */
    val isVip: Boolean
        get() = contents.any { it.isVipOnly } || styles.any { it.isVipOnly }

    /**
     * Only the HD flag changes the result; there is no original-mode branch here.
     */
    fun getDefaultValue(isHighQualityModel: Boolean): Float {
        return if (isHighQualityModel) defaultValueHdMode else defaultValue
    }

    fun getDefaultContent(isOriginalModel: Boolean): Long {
        return if (isOriginalModel) {
            defaultContentOriginalMode
        } else {
            defaultContent
        }
    }

    fun getDefaultSubContent(isOriginalModel: Boolean): Long {
        return if (isOriginalModel) {
            defaultSubContentOriginalMode
        } else {
            defaultSubContent
        }
    }

    /**
     * HD takes precedence over original, so with both flags true defaultContentHdMode is returned.
     */
    fun getDefaultContent(
        isOriginalModel: Boolean,
        isHighQualityModel: Boolean
    ): Long {
        return if (isHighQualityModel) {
            defaultContentHdMode
        } else if (isOriginalModel) {
            defaultContentOriginalMode
        } else {
            defaultContent
        }
    }

    companion object {
        const val INVALID_ID = 0L
        val None = Makeup()
    }
}
