/*
 * Handles a freshly taken bitmap. With auto-save on, or when the burst controller skips
 * confirmation, it restarts the preview, sends the capture-finished event and saves the bitmap;
 * otherwise it marks the model as showing the confirm screen and hands the bitmap to the UI.
 * Either way it ends the PerformanceChecker measurement.
 */
package unnamed;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;
import com.linecorp.sodacam.android.utils.PerformanceChecker;

class SaveTask extends CheckedRunnable {
    final CameraTakeController controller;
    final Bitmap bitmap;

    SaveTask(CameraTakeController controller, Bitmap bitmap) {
        this.controller = controller;
        this.bitmap = bitmap;
    }

    @Override
    public void runTask() throws Exception {
        final Bitmap saved = bitmap;

        if (CameraPrefs.getInstance().isAutoSave() || controller.burstController.shouldSkipConfirm()) {
            // The preview restart and capture-finished event come before the save call, which gets
            // no callback.
            controller.startPreview();
            controller.previewController.onPictureTaken();
            controller.eventController.notifyCaptureFinished();
            controller.saveTakenBitmap(saved, (CameraTakeController.PictureCallback) null);
            // log a single shot, or only the first shot of a burst
            if (!controller.burstController.isBurstMode() || controller.burstController.getShotNumber() == 1) {
                CameraLogReporter.buildCameraLog(controller.model, "camera", "save", "done", null, false,
                        controller.burstController.getBurstCount(), controller.owner);
            }
            // Unlike the save log above, this event is logged for every burst shot.
            if (controller.burstController.isBurstMode()) {
                AceLogger.logShortEvent("camera", "save", "burst");
            }
        } else {
            //when autosave is disabled, it goes to confirm screen.
            controller.model.isConfirmScreen = true;
            controller.eventController.notifyBitmapsOnUi(saved, saved, true);

        }

        PerformanceChecker.INSTANCE.end();
    }
}
