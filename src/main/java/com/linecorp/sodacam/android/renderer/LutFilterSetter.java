/*
 * Runnable that hands the LutFilterModel captured at construction to the camera renderer's
 * setFilterTonup when run, passing the model unchanged.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;

class LutFilterSetter implements Runnable {

    final KuruRenderView renderView;
    final LutFilterModel lutFilterModel;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setFilterTonup(lutFilterModel);
    }

    LutFilterSetter(KuruRenderView renderview, LutFilterModel model) {
        renderView = renderview;
        lutFilterModel = model;
    }
}
