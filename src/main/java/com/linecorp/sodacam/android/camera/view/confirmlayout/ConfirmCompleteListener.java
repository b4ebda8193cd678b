/*
 * Closes the confirm screen once the confirm button finishes. It hides the layout, clears the
 * model's confirm flag, takes the render view out of image and bokeh modes, and tells the event
 * controller that the confirm screen closed.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.widget.SodaConfirmBtn;

class ConfirmCompleteListener implements SodaConfirmBtn.CompleteListener {
    final CameraTakeConfirmLayer layer;
    final CameraModel model;

    ConfirmCompleteListener(CameraTakeConfirmLayer layer, CameraModel model) {
        this.layer = layer;
        this.model = model;
    }

    @Override
    public void onComplete() {
        CameraTakeConfirmLayer.setConfirmLayoutVisible(layer, false);
        model.isConfirmScreen = false;
        layer.renderView.setImageMode(false);
        layer.renderView.setBokehMode(false);
        layer.controller.getEventController().notifyConfirmClosed();
    }
}
