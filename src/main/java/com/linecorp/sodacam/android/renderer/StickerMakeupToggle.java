/*
 * Runnable that forwards a captured flag to the camera renderer's filterStickerMakeupEnabled,
 * turning sticker makeup on or off when run.
 */
package com.linecorp.sodacam.android.renderer;

class StickerMakeupToggle implements Runnable {

    final KuruRenderView renderView;
    final boolean enabled;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().filterStickerMakeupEnabled(enabled);
    }

    StickerMakeupToggle(KuruRenderView renderview, boolean flag) {
        renderView = renderview;
        enabled = flag;
    }
}
