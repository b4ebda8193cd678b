/*
 * Runnable queued by KuruRenderView.setStyleMakeupPower that, when run, passes the stored value to
 * the renderer's setStyleMakeupPower.
 */
package com.linecorp.sodacam.android.renderer;

class StyleMakeupPowerTask implements Runnable {
    final KuruRenderView renderView;
    final float value;

    StyleMakeupPowerTask(KuruRenderView renderView, float value) {
        this.renderView = renderView;
        this.value = value;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setStyleMakeupPower(value);
    }
}
