/*
 * Runs on the main thread after the first bokeh render. It hides the progress view, turns on focus
 * mode, resets the controller and shows the focus tooltip.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.view.View;

import unnamed.MainThreadPoster;

class ShowFocusRunnable implements Runnable {
    final BokehRenderCallback renderCallback;

    ShowFocusRunnable(BokehRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    @Override
    public void run() {
        renderCallback.clickListener.layer.progressView.hide();
        renderCallback.clickListener.layer.focusMode = true;
        renderCallback.clickListener.layer.dslrController.resetPosition();
        renderCallback.clickListener.layer.dslrTooltip.setVisibility(View.VISIBLE);
        HideFocusRunnable hideFocusRunnable = new HideFocusRunnable(this);
        // The tooltip is hidden again through HideFocusRunnable after 2000 ms.
        MainThreadPoster.mainHandler.postDelayed(hideFocusRunnable, 2000L);
    }
}
