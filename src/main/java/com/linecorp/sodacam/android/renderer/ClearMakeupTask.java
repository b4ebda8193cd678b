/*
 * Runnable queued by KuruRenderView.clearMakeup that, when run, calls the renderer's clearMakeup.
 */
package com.linecorp.sodacam.android.renderer;

class ClearMakeupTask implements Runnable {
    final KuruRenderView renderView;

    ClearMakeupTask(KuruRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().clearMakeup();
    }
}
