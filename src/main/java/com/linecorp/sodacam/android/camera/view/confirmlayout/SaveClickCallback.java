/*
 * Handles the save action for either media type and logs a camera event for it.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import unnamed.Action;
import unnamed.CameraLogReporter;

class SaveClickCallback implements Action {
    final CameraTakeConfirmLayer layer;

    SaveClickCallback(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public void call() {
        if (layer.mediaType == CameraTakeConfirmLayer.MediaType2.PHOTO) {
            CameraTakeConfirmLayer.savePhoto(layer);
            // The DSLR value text is logged only after the controller is confirmed; otherwise null
            // is sent.
            if (layer.dslrController.isConfirmed()) {
                CameraLogReporter.buildCameraLog(layer.controller.getModel(), "confirm", "bottom", "save", layer.dslrController.getControllerValueText(), false, null, layer.owner);
            } else {
                CameraLogReporter.buildCameraLog(layer.controller.getModel(), "confirm", "bottom", "save", null, false, null, layer.owner);
            }
        } else {
            CameraTakeConfirmLayer.saveVideo(layer);
            // The video path logs with the flag set to true and never carries a DSLR value.
            CameraLogReporter.buildCameraLog(layer.controller.getModel(), "confirm", "bottom", "save", null, true, null, layer.owner);
        }
    }
}
