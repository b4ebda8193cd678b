/*
 * Finishes a capture once the camera effect has been applied. It resets the model's swipe lock,
 * taken file name and focus mode, then decides what to do with the bitmap. When auto-save is on or
 * burst confirmation is skipped, it restarts the preview, prepares the camera, recycles the source
 * bitmap, and saves and logs the result. Otherwise the model enters the confirm screen and the
 * bitmap is shown alongside a rotated target bitmap. A null bitmap only gets the resets.
 */
package unnamed;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class PictureCallbackTask extends CheckedRunnable {
    final BitmapFrameHandler frameHandler;
    final Bitmap bitmap;

    PictureCallbackTask(BitmapFrameHandler frameHandler, Bitmap bitmap) {
        this.frameHandler = frameHandler;
        this.bitmap = bitmap;
    }

    @Override
    public void runTask() throws Exception {
        this.frameHandler.cameraTakeController.model.profiler.tockWithDebug("takePicture:applyCameraEffect finish");
        this.frameHandler.cameraTakeController.model.lockSwipe = false;
        this.frameHandler.cameraTakeController.model.setTakenFileName("");
        this.frameHandler.cameraTakeController.model.focusMode = CameraModel.FocusMode.NONE;
        if (this.bitmap != null) {
            boolean autoSaving = CameraPrefs.getInstance().isAutoSave() || this.frameHandler.cameraTakeController.burstController.isConfirmSkipped();
            if (autoSaving) {
                this.frameHandler.cameraTakeController.startPreview();
                this.frameHandler.cameraTakeController.cameraController.prepareCamera();
                this.frameHandler.cameraTakeController.eventController.notifyCaptureFinished();
                // The source bitmap is recycled before saving, so only this.bitmap is passed to
                // saveTakenBitmap.
                this.frameHandler.sourceBitmap.recycle();
                this.frameHandler.cameraTakeController.saveTakenBitmap(this.bitmap, (CameraTakeController.PictureCallback) null);
                // The save log is written for every single shot, but in burst mode only when
                // getShotCount returns 1. Every burst save also logs a short burst event.
                if (!this.frameHandler.cameraTakeController.burstController.isBurstMode() || this.frameHandler.cameraTakeController.burstController.getShotCount() == 1) {
                    CameraLogReporter.buildCameraLog(this.frameHandler.cameraTakeController.model, "camera", "save", "done", null, false, this.frameHandler.cameraTakeController.burstController.getShotType(), this.frameHandler.cameraTakeController.owner);
                }

                if (this.frameHandler.cameraTakeController.burstController.isBurstMode()) {
                    AceLogger.logShortEvent("camera", "save", "burst");
                }
            } else {
                // The target bitmap is rotated by the listener's current rotation before both
                // bitmaps go to the UI.
                this.frameHandler.cameraTakeController.model.isConfirmScreen = true;
                this.frameHandler.cameraTakeController.eventController.notifyBitmapsOnUi(this.bitmap, this.frameHandler.rotateBitmap(this.frameHandler.targetBitmap, this.frameHandler.listener.getRotation()), false);
            }
        }

    }
}
