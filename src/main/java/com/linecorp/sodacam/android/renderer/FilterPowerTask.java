/*
 * Runnable queued by KuruRenderView.setFilterPower that, when run, hands the whole LutFilterModel
 * to the renderer's setFilterPower; no separate power number is passed.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;

class FilterPowerTask implements Runnable {
    final KuruRenderView renderView;
    final LutFilterModel lutFilterModel;

    FilterPowerTask(KuruRenderView renderView, LutFilterModel lutFilterModel) {
        this.renderView = renderView;
        this.lutFilterModel = lutFilterModel;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setFilterPower(lutFilterModel);
    }
}
