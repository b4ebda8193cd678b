/*
 * Runnable for a camera-open failure: if the controller's owner activity is already destroyed it
 * logs a warning and stops, and otherwise it reads the error code from the controller's camera
 * controller and passes it to CameraTakeController.handleCameraOpenError.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class CameraOpenErrorTask extends CheckedRunnable {
    final CameraTakeController cameraTakeController;

    CameraOpenErrorTask(CameraTakeController cameraTakeController) {
        super();

        this.cameraTakeController = cameraTakeController;
    }

    @Override
    public void runTask() throws Exception {
        if (AppUtils.isActivityDestroyed(cameraTakeController.owner)) {
            CameraTakeController.LOG.warn(SodaUtils.newBuilder("onCameraOpenError: finished ").append(cameraTakeController.owner).toString());
            return;
        }

        int errorCode = cameraTakeController.cameraController.getErrorCode();
        CameraTakeController.handleCameraOpenError(cameraTakeController, errorCode);
    }
}
