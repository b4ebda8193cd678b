/*
 * Describes one beauty item: its render type, its device-level range (C to SS unless set), a
 * duplex flag and partial options.
 */
package com.fendezo.common.beauty.domain.model.info

import com.fendezo.common.beauty.domain.model.RenderType

data class BeautyItemInfo(
        var renderType: RenderType = RenderType.DISTORTION,
        var minDeviceLevel: String = "C",
        var maxDeviceLevel: String = "SS",
        var fullDuplex: Boolean,
        var partialOptions: String = "",
        var prefix: String = ""
) : BaseBeautyInfo() {
        /**
         * Puts an underscore between the prefix and the key name, so prefix "a" with key "b" gives
         * "a_b"; an empty prefix leaves a leading underscore.
         */
        override fun getDistortionName() = "${prefix}_${getKeyName()}"
}
