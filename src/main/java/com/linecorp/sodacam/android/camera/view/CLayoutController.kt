package com.linecorp.sodacam.android.camera.view

/**
 * Layout values of the camera screen shared between its layers: switchCameraTop is the top offset
 * (in pixels) of the camera-switch area, which the capture screen sets from the status bar height
 * and the fold state.
 */
object CLayoutController {
    @JvmStatic
    var switchCameraTop: Int = 0
}
