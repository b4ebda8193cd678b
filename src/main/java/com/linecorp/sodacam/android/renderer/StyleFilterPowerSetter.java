/*
 * Runnable that sets the camera renderer's style filter power to the value captured at
 * construction, passed unchanged when run.
 */
package com.linecorp.sodacam.android.renderer;

class StyleFilterPowerSetter implements Runnable {

    final KuruRenderView renderView;
    final float power;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setStyleFilterPower(power);
    }

    StyleFilterPowerSetter(KuruRenderView renderview, float f) {
        renderView = renderview;
        power = f;
    }
}
