/*
 * Runnable that passes a captured on/off flag to the camera renderer's setMakeupOnOff, so the
 * change happens on whichever thread runs it.
 */
package com.linecorp.sodacam.android.renderer;

class MakeupOnOffSetter implements Runnable {

    final KuruRenderView renderView;
    final boolean on;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setMakeupOnOff(on);
    }

    MakeupOnOffSetter(KuruRenderView renderview, boolean flag) {
        renderView = renderview;
        on = flag;
    }
}
