/*
 * Picks the camera implementation for an Activity: Camera2HardwareCamera when the device params
 * ask for Camera2, otherwise HardwareCamera1, passing the same arguments to either.
 */
package unnamed

import android.app.Activity
import com.fendezo.common.camerakit.hardware.HardwareCamera
import com.fendezo.common.camerakit.hardware.HardwareCamera1

object HardwareCameraFactory {
    fun createHardwareCamera(owner: Activity, deviceParam: CameraDeviceParams, debugParams: KeyedObjectStore): HardwareCamera =
            when {
                deviceParam.shouldUseCamera2 -> Camera2HardwareCamera(owner, deviceParam, debugParams)
                else -> HardwareCamera1(owner, deviceParam, debugParams)
            }
}
