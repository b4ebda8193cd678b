/*
 * Runnable that calls styleRelease on the camera renderer with a null argument when run.
 */
package com.linecorp.sodacam.android.renderer;

class StyleReleaser implements Runnable {

    final KuruRenderView renderView;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().styleRelease(null);
    }

    StyleReleaser(KuruRenderView renderview) {
        renderView = renderview;
    }
}
