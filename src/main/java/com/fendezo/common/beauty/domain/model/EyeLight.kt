/*
 * Eye light model. isValid rejects the shared NULL sentinel, which is matched by identity, and
 * also any item whose keyName is "none".
 */
package com.fendezo.common.beauty.domain.model

class EyeLight: BeautyBase() {

    var renderType: RenderType = RenderType.EYE_LIGHT
    var minDeviceLevel: String = ""
    var maxDeviceLevel: String = ""

    fun isNone(): Boolean {
        return keyName == "none"
    }

    fun isNull() = this === NULL

    fun isValid() = !isNone() && !isNull()

    companion object {
        val NULL = EyeLight()
    }
}
