/*
 * Runs on the main thread after a picture fails. It puts the save stage back to SAVE rather than
 * COMPLETE and calls setProgressVisible with true.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.camera.widget.SaveStage;

class ErrorRunnable implements Runnable {
    final TaskCallback taskCallback;

    ErrorRunnable(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    @Override
    public void run() {
        CameraTakeConfirmLayer.setSaveStage(taskCallback.layer, SaveStage.SAVE);
        CameraTakeConfirmLayer.setProgressVisible(taskCallback.layer, true);
    }
}
