/*
 * Beauty adds rendering and device-level settings to BeautyBase, and NONE is the sentinel whose
 * INVALID_ID makes isValid false.
 */
package com.fendezo.common.beauty.domain.model

class Beauty : BeautyBase() {
    var fullDuplex = false
    var renderType = RenderType.DISTORTION
    var minDeviceLevel = ""
    var maxDeviceLevel = ""
    var partialOptions = ""

    companion object {
        val NONE = Beauty().apply { id = INVALID_ID }
    }

    val isValid: Boolean
        get() = id != INVALID_ID
}
