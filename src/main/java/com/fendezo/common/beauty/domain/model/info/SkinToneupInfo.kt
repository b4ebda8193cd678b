/*
 * Describes a skin tone-up entry, with the same defaults as a beauty item but a nullable prefix.
 */
package com.fendezo.common.beauty.domain.model.info

import com.fendezo.common.beauty.domain.model.RenderType

data class SkinToneupInfo(
        var renderType: RenderType = RenderType.DISTORTION,
        var minDeviceLevel: String = "C",
        var maxDeviceLevel: String = "SS",
        var fullDuplex: Boolean,
        var prefix: String?
) : BaseBeautyInfo() {
        /**
         * Kotlin templates write a null prefix as the text "null", so the name becomes "null_"
         * followed by the key name.
         */
        override fun getDistortionName() = "${prefix}_${getKeyName()}"
}
