package unnamed

import com.linecorp.sodacam.android.camera.controller.CameraController

/**
 * An activity that holds the camera controller and hands it out (CameraController.findController).
 */
interface CameraControllerProvider {
    fun provideCameraController(): CameraController?
}
