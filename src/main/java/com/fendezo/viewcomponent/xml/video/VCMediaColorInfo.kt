/*
 * Holds an HDR flag and a color transfer value; default reports non-HDR with transfer -1.
 */
package com.fendezo.viewcomponent.xml.video

data class VCMediaColorInfo(
    val isHDR: Boolean,
    val colorTransfer: Int,
) {
    companion object {
        val default: VCMediaColorInfo = VCMediaColorInfo(
            isHDR = false,
            colorTransfer = -1,
        )
    }
}
