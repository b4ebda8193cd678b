/*
 * Runs 2000 ms after ShowFocusRunnable and hides the DSLR tooltip. It uses INVISIBLE, which keeps
 * the tooltip's layout space.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.view.View;

class HideFocusRunnable implements Runnable {
    final ShowFocusRunnable showFocusRunnable;

    HideFocusRunnable(ShowFocusRunnable showFocusRunnable) {
        this.showFocusRunnable = showFocusRunnable;
    }

    @Override
    public void run() {
        showFocusRunnable.renderCallback.clickListener.layer.dslrTooltip.setVisibility(View.INVISIBLE);
    }
}
