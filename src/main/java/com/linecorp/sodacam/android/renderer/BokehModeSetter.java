/*
 * Runnable that switches the camera renderer's bokeh mode; turning it off also sets the view's
 * first-bokeh-render flag to true.
 */
package com.linecorp.sodacam.android.renderer;

class BokehModeSetter implements Runnable {

    final KuruRenderView renderView;
    final boolean enabled;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setBokehMode(enabled);
        if (!enabled)
            renderView.setFirstBokehRender(true);
    }

    BokehModeSetter(KuruRenderView renderview, boolean flag) {
        renderView = renderview;
        enabled = flag;
    }
}
