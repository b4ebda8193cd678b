package unnamed

import com.fendezo.common.camerakit.hardware.HardwareCamera
import com.fendezo.common.camerakit.hardware.model.FocusStatus

/**
 * The live state HardwareCamera keeps for its camera: lifecycle status, autofocus progress and
 * the opened camera's id info. Until a camera is recorded the info is CameraIdInfo.unknown, which
 * reads as a back, normal-angle camera.
 */
class CameraStatusHolder {
    var cameraStatus: HardwareCamera.CameraStatus = HardwareCamera.CameraStatus.CLOSED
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

    fun isNormalAngle(): Boolean = !cameraInfo.isWide
}
