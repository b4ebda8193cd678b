package unnamed

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.util.Size
import android.view.Surface
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode

/**
 * How Camera2HardwareCamera reaches the camera2 device: sessions, requests, the still capture and
 * the device's special scene modes. SamsungCameraProvider runs them through the Samsung camera SDK.
 */
interface CameraApi {
    fun configureSession(
        cameraId: String,
        cameraDevice: CameraDevice,
        handler: Handler,
        previewSize: Size,
        pictureSize: Size,
        surface: Surface?
    )

    fun createStateCallback(callback: CameraDevice.StateCallback, handler: Handler?): CameraDevice.StateCallback

    fun createCaptureSession(
        device: CameraDevice,
        request: CaptureRequestBuilderWrapper,
        surfaces: List<Surface>,
        stateCallback: CameraCaptureSession.StateCallback,
        handler: Handler?
    )

    /**
     * Takes the still: onCaptureStarted at the shutter, onImageBytes with the picture (null when
     * there is none), onCompleted after the bytes, onError with the reason of a failed capture.
     */
    fun startRepeatingRequest(
        session: CameraCaptureSession,
        request: CaptureRequestBuilderWrapper,
        handler: Handler,
        onCaptureStarted: () -> Unit,
        onImageBytes: (ByteArray?) -> Unit,
        onCompleted: Runnable,
        onError: (String) -> Unit,
    )

    fun buildRequest(builder: CaptureRequest.Builder): CaptureRequestBuilderWrapper

    fun isRequestReady(requestBuilder: CaptureRequestBuilderWrapper?): Boolean

    fun applyCharacteristics(hardwareFeatures: CameraCapabilities, characteristics: CameraCharacteristics?)

    fun setSpecialSceneMode(mode: SpecialSceneMode, isChecked: Boolean): Boolean

    fun createCaptureCallback(
        callback: CameraCaptureSession.CaptureCallback,
        handler: Handler?
    ): CameraCaptureSession.CaptureCallback?

    fun buildCaptureRequest(builder: CaptureRequestBuilderWrapper): CaptureRequest

    fun release()
}
