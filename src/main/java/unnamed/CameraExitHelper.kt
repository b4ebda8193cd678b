package unnamed

import com.linecorp.sodacam.android.camera.controller.CameraTakeController

/**
 * What the camera does on its way out, off the main thread: the style and filter in use (filter
 * -1, "no filter", already given as 0) are remembered as the last effect, as the capture screen's
 * saveLastEffect does, and the controller's state is saved.
 */
object CameraExitHelper {
    @JvmStatic
    fun onExit(cameraController: CameraTakeController, styleId: Long, filterId: Long) {
        CameraPreferences.getInstance().setLastFilterId(filterId)
        CameraPreferences.getInstance().setLastStyleId(styleId)
        cameraController.saveState()
    }
}
