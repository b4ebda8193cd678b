// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera.processors

open class SProcessor {
    companion object {
        const val TYPE_CAPTURE_PROCESSOR: String = "capture_processor"
    }
}
