/*
 * CheckedRunnable queued by KuruRenderView.onPause that marks the view paused, pauses the renderer
 * and then releases the view's frame buffer, in that order.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class PauseTask extends CheckedRunnable {
    final KuruRenderView renderView;

    PauseTask(KuruRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void runTask() throws Exception {
        renderView.setPaused(true);
        renderView.getKuruCameraRenderer().onPause();
        renderView.releaseFrameBuffer();
    }
}
