/*
 * Connects the DSLR controller to the layer and the render view. Cancel and confirm are ignored
 * while the progress view is showing; cancel goes through the layer's back handling and confirm
 * resets the views. Slider values drive the bokeh strength.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.edit.view.DSLR.DSLRControllerView;

import unnamed.AceLogger;

class DslrListener implements DSLRControllerView.ControllerListener {
    final CameraTakeConfirmLayer layer;
    final CameraRenderView cameraRenderView;
    /**
     * Starts false and is set by onTouchUp, so only the first value change after each touch-up is
     * logged.
     */
    boolean pendingSlideLog;

    DslrListener(CameraTakeConfirmLayer layer, CameraRenderView cameraRenderView) {
        this.layer = layer;
        this.cameraRenderView = cameraRenderView;
    }

    @Override
    public void onCancel() {
        if (layer.progressView.isShowing()) {
            return;
        }
        AceLogger.logShortEvent("confirm", "dslr", "cancel");
        layer.onBackPressed();
    }

    @Override
    public void onConfirm() {
        if (layer.progressView.isShowing()) {
            return;
        }
        AceLogger.logShortEvent("confirm", "dslr", "done");
        layer.resetViews();
    }

    @Override
    public void onValueChanged(int percent) {
        if (pendingSlideLog) {
            AceLogger.logEvent("confirm", "dslr", "slideIntensity", "" + percent);
            pendingSlideLog = false;
        }
        // The percentage becomes a 0-to-1 strength, so 50 gives 0.5.
        cameraRenderView.setBokehPower(((float) percent) * 0.01f);
    }

    @Override
    public void onTouchUp() {
        this.pendingSlideLog = true;
    }

    @Override
    public void onValueRestored(int percent) {

    }
}
