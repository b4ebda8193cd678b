/*
 * Skin tone option extending BeautyBase with a render type and device level bounds.
 */
package com.fendezo.common.beauty.domain.model

class SkinTone : BeautyBase() {
    var renderType: RenderType = RenderType.SKIN_TONE
    var minDeviceLevel: String = ""
    var maxDeviceLevel: String = ""

    val isNone: Boolean
        get() = "none" == keyName

    val isNull: Boolean
        get() = this === NULL

    /**
     * Excludes both the shared NULL instance, matched by identity, and entries keyed "none".
     */
    val isValid: Boolean
        get() = !isNone && !isNull

    companion object {
        val NULL = SkinTone()
    }
}
