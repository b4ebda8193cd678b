package com.linecorp.sodacam.android.camera.view

/**
 * The view of the camera model a layer is shown over: creating (before the preview), the live
 * preview, or a recording in progress.
 */
enum class CameraModelView {
    Create,
    Preview,
    Recording,
}
