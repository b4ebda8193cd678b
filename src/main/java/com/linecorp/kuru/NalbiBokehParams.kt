/*
 * Holds bokeh settings, copies them from another instance, and flags when bokeh has just switched
 * on so a frame buffer reallocation is needed.
 */
package com.linecorp.kuru

data class NalbiBokehParams(
    var nalbiBokehOn: Boolean = false,
    var nalbiBokehIntensity: Float = 0f,
    var nalbiBokehTouchX: Float = -1f,
    var nalbiBokehTouchY: Float = -1f
) {
    var needToReAllocFrameBuffer: Boolean = false

    fun set(params: NalbiBokehParams) {
        // True only for an off-to-on switch, and must run before nalbiBokehOn is overwritten;
        // staying on, turning off or staying off clears it.
        needToReAllocFrameBuffer = !this.nalbiBokehOn && params.nalbiBokehOn
        this.nalbiBokehOn = params.nalbiBokehOn
        this.nalbiBokehIntensity = params.nalbiBokehIntensity
        this.nalbiBokehTouchX = params.nalbiBokehTouchX
        this.nalbiBokehTouchY = params.nalbiBokehTouchY
    }
}
