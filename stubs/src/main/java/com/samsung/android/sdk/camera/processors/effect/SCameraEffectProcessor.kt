// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera.processors.effect

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.SessionConfiguration
import android.os.Handler
import com.samsung.android.sdk.camera.config.SProcessorConfig
import com.samsung.android.sdk.camera.processors.SProcessor
import com.samsung.android.sdk.camera.utils.CameraConfigParameter
import com.samsung.android.sdk.camera.utils.CaptureCallback
import com.samsung.android.sdk.camera.utils.CaptureParameter
import com.samsung.android.sdk.camera.utils.SOutputConfiguration
import java.util.concurrent.Executor

open class SCameraEffectProcessor : SProcessor() {
    /**
     * Without the SDK a processor never initialises.
     */
    val isInitialized: Boolean = false

    /**
     * Without the SDK no config parameter is offered.
     */
    val availableCameraConfigParameters: List<CameraConfigParameter>? = null

    /**
     * Without the SDK the processor stays uninitialised (isInitialized is false).
     */
    fun initialize(config: SProcessorConfig) {
    }

    fun release() {
    }

    fun deinitialize() {
    }

    fun setCameraConfigParameter(builder: CaptureRequest.Builder, parameter: CameraConfigParameter, value: Any): CaptureRequest.Builder {
        throw UnsupportedOperationException("Samsung Camera SDK is not available")
    }

    fun createSessionConfiguration(
        outputs: List<SOutputConfiguration>,
        callback: CameraCaptureSession.StateCallback,
        builder: CaptureRequest.Builder,
        handler: Handler?
    ): SessionConfiguration {
        // A plain camera2 session over the same outputs; the SDK adds nothing to it.
        val executor = Executor { command -> if (handler != null) handler.post(command) else command.run() }
        return SessionConfiguration(
            SessionConfiguration.SESSION_REGULAR,
            outputs.map { it.outputConfiguration },
            executor,
            callback
        ).also { it.sessionParameters = builder.build() }
    }

    fun capture(session: CameraCaptureSession, callback: CaptureCallback, handler: Handler, parameters: List<CaptureParameter>) {
        throw UnsupportedOperationException("Samsung Camera SDK is not available")
    }

    fun createCaptureCallback(callback: CameraCaptureSession.CaptureCallback, handler: Handler?): CameraCaptureSession.CaptureCallback? = null

    fun buildCaptureRequest(builder: CaptureRequest.Builder): CaptureRequest? = null

    companion object {
        @JvmField val CAMERA_CONFIG_SDK_OPERATION_MODE = CameraConfigParameter("sdk_operation_mode")
        @JvmField val CAMERA_CONFIG_SUPER_NIGHT_SDK_OPERATION_MODE = CameraConfigParameter("super_night_sdk_operation_mode")
        @JvmField val CAMERA_CONFIG_LIVE_HDR_OPERATION_MODE = CameraConfigParameter("live_hdr_operation_mode")
        @JvmField val CAMERA_CONFIG_VDIS_CONTROL_MODE = CameraConfigParameter("vdis_control_mode")
    }
}
