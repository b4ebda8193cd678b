/*
 * Runnable queued by the protected KuruRenderView.setFilter; when run, it applies the stored
 * LutFilterModel through the renderer's setFilter and passes the angleAllowed flag along
 * unchanged.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;

class FilterTask implements Runnable {
    final KuruRenderView renderView;
    final LutFilterModel lutFilterModel;
    final boolean angleAllowed;

    FilterTask(KuruRenderView renderView, LutFilterModel lutFilterModel, boolean angleAllowed) {
        this.renderView = renderView;
        this.lutFilterModel = lutFilterModel;
        this.angleAllowed = angleAllowed;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setFilter(lutFilterModel, angleAllowed);
    }
}
