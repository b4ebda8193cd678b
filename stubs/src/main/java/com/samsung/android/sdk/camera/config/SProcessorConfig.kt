// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera.config

import android.content.Context
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.util.Size
import android.view.Surface
import com.samsung.android.sdk.camera.utils.SEventCallback

class SProcessorConfig private constructor(
    val cameraId: String?,
    val context: Context?,
    val pictureSize: Size?,
    val previewSize: Size?,
    val previewSurface: Surface?,
    val cameraDevice: CameraDevice?,
    val eventCallback: SEventCallback?,
    val handler: Handler?
) {
    class ProcessorConfigBuilder {
        private var cameraId: String? = null
        private var context: Context? = null
        private var pictureSize: Size? = null
        private var previewSize: Size? = null
        private var previewSurface: Surface? = null
        private var cameraDevice: CameraDevice? = null
        private var eventCallback: SEventCallback? = null
        private var handler: Handler? = null

        fun setCameraId(cameraId: String) = apply { this.cameraId = cameraId }
        fun setContext(context: Context) = apply { this.context = context }
        fun setPictureSize(size: Size) = apply { pictureSize = size }
        fun setPreviewSize(size: Size) = apply { previewSize = size }
        fun setPreviewSurface(surface: Surface?) = apply { previewSurface = surface }
        fun setCameraDevice(device: CameraDevice) = apply { cameraDevice = device }
        fun setEventCallbackAndHandler(callback: SEventCallback, handler: Handler) = apply {
            eventCallback = callback
            this.handler = handler
        }

        fun build(): SProcessorConfig =
            SProcessorConfig(cameraId, context, pictureSize, previewSize, previewSurface, cameraDevice, eventCallback, handler)
    }
}
