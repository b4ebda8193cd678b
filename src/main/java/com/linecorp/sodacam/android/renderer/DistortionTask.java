/*
 * Runnable queued by KuruRenderView.setDistortionEnabled that, when run, turns distortion on or
 * off in the renderer's beauty render-chain manager.
 */
package com.linecorp.sodacam.android.renderer;

class DistortionTask implements Runnable {
    final KuruRenderView renderView;
    final boolean on;

    DistortionTask(KuruRenderView renderView, boolean on) {
        this.renderView = renderView;
        this.on = on;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().getKuruRenderChainBeautyManager().setDistortionEnabled(on);
    }
}
