package unnamed

import android.app.Activity
import com.fendezo.common.camerakit.hardware.HardwareCamera
import unnamed.CameraCapabilities
import unnamed.CameraCapabilities as CameraSettings

class CameraSession(
    private val activity: Activity,
    deviceParams: CameraDeviceParams,
    private val debugParams: KeyedObjectStore
) {
    /**
     * The camera is created once in the constructor; the controller and capabilities stay bound to
     * that instance.
     */
    private val camera: HardwareCamera =
        HardwareCameraFactory.createHardwareCamera(activity, deviceParams, debugParams)
    private val controller: HardwareCameraWrapper = HardwareCameraWrapper(camera)
    private val capabilities: CameraCapabilities = camera.cameraStatusHolder

    /**
     * This is read from the camera on each access, so it reflects the current parameters.
     */
    val cameraSettings: CameraSettings
        get() = camera.cameraParameters

    fun getController(): HardwareCameraWrapper {
        return controller
    }

    fun getCapabilities(): CameraCapabilities {
        return capabilities
    }

    /**
     * The camera's live status holder; the same instance for the life of this session.
     */
    fun getState(): CameraStatusHolder? {
        return camera.getCameraStatusHolder()
    }

    fun isAvailable(): Boolean {
        return camera.orientationHelper.isEnabled
    }

    fun open() {
        camera.updateDisplayOrientation(activity)
    }

    fun addEventCallbacks(cameraEventCallbacks: CameraCallback) {
        camera.setFocusCallback(cameraEventCallbacks)
    }

    fun setCamera(id: String) {
        // Availability is checked for this id and stored together with it.
        camera.orientationHelper.setValue(id, camera.isCameraAvailable(id))
    }

    fun setPreviewListener(cameraListener: CameraListener?) {
        camera.setWindowFocusProvider(cameraListener)
    }

    fun applyPreference(pref: CameraIdStorage) {
        camera.setOrientationHelper(pref)
    }
}
