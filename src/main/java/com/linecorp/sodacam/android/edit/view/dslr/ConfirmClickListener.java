/*
 * Marks the controller view as confirmed on click, even when no listener is set, then forwards the
 * click to its control listener as onConfirm.
 */
package com.linecorp.sodacam.android.edit.view.DSLR;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DSLRControllerView controllerView;

    ConfirmClickListener(DSLRControllerView dslrControllerView) {
        controllerView = dslrControllerView;
    }

    @Override
    public void onClick(View view) {
        controllerView.confirmed = true;
        if (controllerView.controlListener != null) {
            controllerView.controlListener.onConfirm();
        }
    }
}
