/*
 * Receives the renderer's bokeh-mode callback and moves the follow-up view work onto the main
 * thread through ShowFocusRunnable.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.renderer.KuruRenderView;
import unnamed.MainThreadPoster;

class BokehRenderCallback implements KuruRenderView.BokehListener {
    final BokehClickListener clickListener;

    BokehRenderCallback(BokehClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBokehMode() {
        CameraTakeConfirmLayer.LOG.debug("onFirstBohkeRender");
        MainThreadPoster.postToMainThread(new ShowFocusRunnable(this));
    }
}
