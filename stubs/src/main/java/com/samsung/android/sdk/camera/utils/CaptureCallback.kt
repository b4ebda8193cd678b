// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera.utils

import java.nio.ByteBuffer

interface CaptureCallback {
    fun onError(errorCode: Int)

    fun onPictureAvailable(buffer: ByteBuffer?, sizeType: Int)

    fun onShutter()
}
