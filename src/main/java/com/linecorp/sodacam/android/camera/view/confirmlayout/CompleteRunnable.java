/*
 * Runs on the main thread after a picture succeeds. It drops the original bitmap reference, marks
 * the save stage COMPLETE and calls setProgressVisible with true.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.camera.widget.SaveStage;

class CompleteRunnable implements Runnable {
    final TaskCallback taskCallback;

    CompleteRunnable(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    @Override
    public void run() {
        taskCallback.layer.originalBitmap = null;
        CameraTakeConfirmLayer.setSaveStage(taskCallback.layer, SaveStage.COMPLETE);
        CameraTakeConfirmLayer.setProgressVisible(taskCallback.layer, true);
    }
}
