/*
 * Runnable queued by KuruRenderView.setBokehPower that, when run, passes the stored power value to
 * the renderer's setBokehPower.
 */
package com.linecorp.sodacam.android.renderer;

class BokehPowerTask implements Runnable {
    final KuruRenderView renderView;
    final float power;

    BokehPowerTask(KuruRenderView renderView, float power) {
        this.renderView = renderView;
        this.power = power;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setBokehPower(power);
    }
}
