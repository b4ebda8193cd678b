/*
 * Runnable queued by KuruRenderView.clearMakeupSticker that, when run, calls the renderer's
 * cleareMakeupSticker.
 */
package com.linecorp.sodacam.android.renderer;

class ClearMakeupStickerTask implements Runnable {
    final KuruRenderView renderView;

    ClearMakeupStickerTask(KuruRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().cleareMakeupSticker();
    }
}
