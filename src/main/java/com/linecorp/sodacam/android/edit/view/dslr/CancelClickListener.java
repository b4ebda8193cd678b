/*
 * Forwards a click to the controller view's control listener as onCancel, doing nothing without a
 * listener; unlike the confirm listener, it leaves the confirmed flag untouched.
 */
package com.linecorp.sodacam.android.edit.view.DSLR;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DSLRControllerView controllerView;

    CancelClickListener(DSLRControllerView dslrControllerView) {
        controllerView = dslrControllerView;
    }

    @Override
    public void onClick(View view) {
        if (controllerView.controlListener != null) {
            controllerView.controlListener.onCancel();
        }
    }
}
