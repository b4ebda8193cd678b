/*
 * Runnable that clears the current filter on the render view's camera renderer when run.
 */
package com.linecorp.sodacam.android.renderer;

class FilterClearer implements Runnable {

    final KuruRenderView renderView;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().clearFilter();
    }

    FilterClearer(KuruRenderView renderview) {
        renderView = renderview;
    }
}
