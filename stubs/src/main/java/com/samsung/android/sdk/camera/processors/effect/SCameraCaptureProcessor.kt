// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera.processors.effect

import android.content.Context
import android.hardware.camera2.CameraCharacteristics

class SCameraCaptureProcessor : SCameraEffectProcessor() {
    fun isSuperNightSupported(context: Context, characteristics: CameraCharacteristics): Boolean = false

    fun isPreviewVDISSupported(context: Context, characteristics: CameraCharacteristics): Boolean = false

    fun isVideoHDRSupported(context: Context, characteristics: CameraCharacteristics): Boolean = false
}
