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

    /**
     * This is read from the camera on each access, so it reflects the current parameters.
     */
    val cameraSettings: CameraSettings
        get() = camera.cameraParameters

    fun getController(): HardwareCameraWrapper {
        return controller
    }

    fun getCapabilities(): CameraCapabilities {
        // The camera replaces its parameters when it opens, so they are read on each call.
        return camera.cameraParameters
    }

    /**
     * The camera's live status holder; the same instance for the life of this session.
     */
    fun getState(): CameraStatusHolder {
        return camera.getCameraStatusHolder()!!
    }

    /**
     * The opened camera's features (the camera parameters), read from the camera on each call.
     */
    fun getFeature(): CameraCapabilities {
        return camera.cameraParameters
    }

    /**
     * Whether a camera id has been saved in the camera's id store.
     */
    fun isCameraIdSet(): Boolean {
        return camera.orientationHelper.isEnabled
    }

    fun open() {
        camera.updateDisplayOrientation(activity)
    }

    /**
     * The camera reports its open result, focus, takes, frames and errors to this listener.
     */
    fun setListener(listener: ResponseListener) {
        camera.focusCallback = listener
    }

    fun setCameraId(id: String) {
        // Availability is checked for this id and stored together with it.
        camera.orientationHelper.setValue(id, camera.isCameraAvailable(id))
    }

    /**
     * The camera asks the condition whether its window is active before it (re)opens and starts
     * the preview; false holds the preview back.
     */
    fun setPreviewCondition(condition: PreviewCondition) {
        camera.windowFocusProvider = object : CameraListener {
            override fun hasWindowFocus(): Boolean = condition.canStartPreview()
        }
    }

    /**
     * A run mode other than the normal camera keeps its camera ids in the handler's store.
     */
    fun setRunModeHandler(handler: CameraRunModeHandler) {
        camera.orientationHelper = handler
    }

    /**
     * Saves the normal-angle back camera as the camera to open, so the first launch's 3:4 or 1:1
     * preview does not start on a wide-angle lens. Nothing is saved while that camera is unknown.
     */
    fun applySamsungRatioFix() {
        val normalBack = camera.getCameraSelector()?.getCameraWithFacing(false, false) ?: return
        if (normalBack !== CameraIdInfo.unknown && !normalBack.isFront) {
            camera.orientationHelper.setValue(normalBack.cameraId, false)
        }
    }
}
