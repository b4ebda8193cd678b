package unnamed

import com.fendezo.common.camerakit.hardware.HardwareCamera
import com.fendezo.common.camerakit.hardware.model.FocusMode
import com.fendezo.common.camerakit.hardware.model.FocusStatus

/**
 * The live state HardwareCamera keeps for its camera: lifecycle status, autofocus progress and
 * the opened camera's id info. Until a camera is recorded the info is CameraIdInfo.unknown, which
 * reads as a back, normal-angle camera.
 */
class CameraStatusHolder {
    var cameraStatus: HardwareCamera.CameraStatus = HardwareCamera.CameraStatus.CLOSED
        set(value) {
            field = value
            CameraStatus.current = value
        }
    var focusStatus: FocusStatus = FocusStatus.INIT
    var cameraInfo: CameraIdInfo = CameraIdInfo.unknown

    val isFront: Boolean
        get() = cameraInfo.isFront

    /**
     * Ready means opened with the preview running.
     */
    val isReady: Boolean
        get() = cameraStatus.isReadyToPreview

    fun getStatus(): HardwareCamera.CameraStatus = cameraStatus

    fun isOpening(): Boolean = cameraStatus == HardwareCamera.CameraStatus.OPENING

    fun isNormalAngle(): Boolean = !cameraInfo.isWide

    /**
     * True once an opened camera's info has been recorded, i.e. it is no longer CameraIdInfo.unknown.
     */
    fun hasCameraInfo(): Boolean = cameraInfo !== CameraIdInfo.unknown

    /**
     * The focus mode last applied to the camera; NONE until the first one is set.
     */
    private var focusMode: FocusMode = FocusMode.NONE

    /**
     * The zoom step last applied to the camera; 0 (no zoom) when a camera is opened.
     */
    private var zoomStep: Int = 0

    // The camera subclasses read and write the same state through these calls:
    // HardwareCamera1 by cameraStatus/currentCamera/set*, Camera2HardwareCamera by
    // currentStatus/cameraInfo/update*. Each pair reaches the one field above.

    fun cameraStatus(): HardwareCamera.CameraStatus = cameraStatus

    fun currentStatus(): HardwareCamera.CameraStatus = cameraStatus

    fun currentCamera(): CameraIdInfo = cameraInfo

    fun cameraInfo(): CameraIdInfo = cameraInfo

    fun setCurrentCamera(info: CameraIdInfo) {
        cameraInfo = info
    }

    fun updateCameraInfo(info: CameraIdInfo) {
        cameraInfo = info
    }

    @JvmName("isFrontCamera")
    fun isFront(): Boolean = cameraInfo.isFront

    @JvmName("changeFocusStatus")
    fun setFocusStatus(status: FocusStatus) {
        focusStatus = status
    }

    fun updateFocusStatus(status: FocusStatus) {
        focusStatus = status
    }

    fun getFocusMode(): FocusMode = focusMode

    fun setFocusMode(mode: FocusMode) {
        focusMode = mode
    }

    fun updateFocusMode(mode: FocusMode) {
        focusMode = mode
    }

    fun setZoomLevel(level: Int) {
        zoomStep = level
    }

    fun updateZoomStep(step: Int) {
        zoomStep = step
    }

    fun zoomStep(): Int = zoomStep
}
