/*
 * Saves the recorded video under the given file name, together with the model's location and the
 * layer's duration, and records the name in the model. The result then sets the save stage.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.camera.widget.SaveStage;
import com.linecorp.sodacam.android.utils.MediaSaver;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

class SaveVideoTask implements AsyncCommand {
    final CameraTakeConfirmLayer layer;
    final String fileName;

    SaveVideoTask(CameraTakeConfirmLayer layer, String file) {
        this.layer = layer;
        this.fileName = file;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        long duration = layer.videoDuration;
        // The 0 is passed as-is next to the stored duration.
        MediaSaver.saveVideo(fileName, 0, layer.model.location, duration);
        layer.model.setTakenFileName(fileName);
        return true;
    }

    @Override
    public void onResult(boolean ok, Exception e) {
        // A false result or any exception counts as failure and leaves the stage at SAVE.
        if (!ok || e != null) {
            CameraTakeConfirmLayer.setSaveStage(layer, SaveStage.SAVE);
        } else {
            CameraTakeConfirmLayer.setSaveStage(layer, SaveStage.COMPLETE);
            // The event controller is notified only on success, and with a null argument.
            layer.controller.getEventController().notifyMediaSaved(null);
        }
        CameraTakeConfirmLayer.setProgressVisible(layer, true);
    }
}
