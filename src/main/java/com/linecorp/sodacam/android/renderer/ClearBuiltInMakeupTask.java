/*
 * Runnable queued by KuruRenderView.clearBuiltInMakeup that, when run, calls the renderer's
 * clearBuiltInMakeup.
 */
package com.linecorp.sodacam.android.renderer;

class ClearBuiltInMakeupTask implements Runnable {
    final KuruRenderView renderView;

    ClearBuiltInMakeupTask(KuruRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().clearBuiltInMakeup();
    }
}
