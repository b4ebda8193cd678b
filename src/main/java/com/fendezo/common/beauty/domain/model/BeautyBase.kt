/*
 * Holds the fields shared by beauty models: identity, menu placement, VIP flags and per-mode
 * default intensities that getDefaultValue picks from.
 */
package com.fendezo.common.beauty.domain.model

open class BeautyBase : UiModel() {
    companion object {
        /**
         * Marks a model with no valid id, while new instances start at id 0.
         */
        const val INVALID_ID = -1L

        val None = BeautyBase()
    }

    var id: Long = 0

    var isVipOnly = false

    var keyName: String = ""

    var menu = MenuType.NONE

    var category = CategoryType.NONE

    var disableInVideo = false

    var defaultValue = 0f
    var defaultValueOriginalMode = 0f
    var defaultValueIPhoneMode = 0f
    var defaultValueHdMode = 0f
    var nClickKeyName = ""
    var intensityRatio = 1f
    var minIntensityRatio = -1.0f

    var distortionName: String = ""
    var prefix: String = ""
    var isVideoVip = false

    var tag: String = ""

    // HD mode takes precedence over iPhone mode, which takes precedence over original mode.
    @JvmOverloads
    fun getDefaultValue(originalMode: Boolean, highQualityMode: Boolean, isIphoneMode: Boolean = false): Float {
        // For example, highQualityMode and isIphoneMode both true return defaultValueHdMode, and
        // all three flags false return defaultValue.
        return if (highQualityMode) defaultValueHdMode else if (isIphoneMode) defaultValueIPhoneMode else if (originalMode) defaultValueOriginalMode else defaultValue
    }
}
