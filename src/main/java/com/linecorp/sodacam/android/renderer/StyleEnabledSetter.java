/*
 * Runnable that passes a captured enabled flag to the camera renderer's styleEnabled when run, so
 * callers can defer the change.
 */
package com.linecorp.sodacam.android.renderer;

class StyleEnabledSetter implements Runnable {

    final KuruRenderView renderView;
    final boolean enabled;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().styleEnabled(enabled);
    }

    StyleEnabledSetter(KuruRenderView renderview, boolean flag) {
        renderView = renderview;
        enabled = flag;
    }
}
