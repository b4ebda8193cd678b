/*
 * Runnable carrying one BeautyItem, queued by KuruRenderView.applyBeautyParam; when run, it passes
 * that item to the renderer's applyBeautyParam.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.beauty.BeautyItem;

class BeautyParamTask implements Runnable {
    final KuruRenderView renderView;
    final BeautyItem beautyItem;

    BeautyParamTask(KuruRenderView renderView, BeautyItem beautyItem) {
        this.renderView = renderView;
        this.beautyItem = beautyItem;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().applyBeautyParam(beautyItem);
    }
}
