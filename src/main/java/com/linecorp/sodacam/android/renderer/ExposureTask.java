/*
 * Runnable queued by KuruRenderView.setExposure that, when run, passes the stored exposure value
 * to the renderer's setExposure.
 */
package com.linecorp.sodacam.android.renderer;

class ExposureTask implements Runnable {
    final KuruRenderView renderView;
    final float exposure;

    ExposureTask(KuruRenderView renderView, float exposure) {
        this.renderView = renderView;
        this.exposure = exposure;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setExposure(exposure);
    }
}
