package com.linecorp.sodacam.android.camera.view

/**
 * Log tags for CLog: LIFECYCLE marks the camera screen's state changes (ratio, quality, panels).
 */
object AppTag {
    const val LIFECYCLE = "CameraLifecycle"
}
