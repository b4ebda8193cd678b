/*
 * Handles the DSLR bokeh controller. A value change sets the render view's bokeh power, confirm
 * closes the controller and records a tracking event, and cancel resets the controller before
 * closing it. Confirm and cancel do nothing while the progress dialog is showing. A flag set on
 * touch-up makes only the first value change after each release get logged.
 */
package com.linecorp.sodacam.android.edit;

import com.linecorp.sodacam.android.edit.view.DSLR.DSLRControllerView;

import unnamed.AceLogger;
import unnamed.AppsFlyerTracker;

class DslrListener implements DSLRControllerView.ControllerListener {
    final EditLayout editLayout;
    boolean sliding;

    DslrListener(EditLayout editLayout) {
        this.editLayout = editLayout;
        sliding = false;
    }

    @Override
    public void onConfirm() {
        if (editLayout.progressDig.isShowing()) {
            return;
        }
        editLayout.closeDslrController();
        AppsFlyerTracker.FLAVOR.trackEvent(AppsFlyerTracker.editDslrEvent);
    }

    @Override
    public void onCancel() {
        if (editLayout.progressDig.isShowing())
            return;
        // In DSLR mode, confirmDslrCancel can take over the cancel by returning true, and then
        // nothing is reset here.
        if (editLayout.dslrMode && editLayout.confirmDslrCancel()) {
            return;
        }
        // Posted to the render view so the reset and the close run after the current event, in
        // that order.
        editLayout.renderView.post(new Runnable() {
            public void run() {
                editLayout.dslrController.reset();

                editLayout.closeDslrController();
            }
        });

    }

    @Override
    public void onValueChanged(int value) {
        // The flag is set only by onTouchUp, so programmatic changes in between are not logged.
        if (sliding) {
            AceLogger.logEvent("edit", "dslr", "slideIntensity", value + "");
            sliding = false;
        }

        // Scales the value by 0.01, so 50 gives a bokeh power of 0.5.
        editLayout.renderView.setBokehPower(0.01f * value);

    }

    @Override
    public void onTouchUp() {
        sliding = true;
    }

    @Override
    public void onValueRestored(int value) {
    }
}
