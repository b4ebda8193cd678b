package unnamed

import com.fendezo.common.camerakit.hardware.HardwareCamera

/**
 * The lifecycle status of the camera device now in use, as its HardwareCamera records it
 * (CameraStatusHolder.cameraStatus); the preview's controls hide while the device is busy.
 */
object CameraStatus {
    @Volatile
    var current: HardwareCamera.CameraStatus = HardwareCamera.CameraStatus.CLOSED

    /** True while the device is opening or closing. */
    @JvmStatic
    fun isBusy(): Boolean =
        current == HardwareCamera.CameraStatus.OPENING || current == HardwareCamera.CameraStatus.CLOSING
}
