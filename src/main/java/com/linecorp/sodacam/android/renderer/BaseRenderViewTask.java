/*
 * Runnable that, when run, forwards a surface event to the surfaceCallback of the BaseRenderView
 * it was built with.
 */
package com.linecorp.sodacam.android.renderer;

class BaseRenderViewTask implements Runnable {
    final BaseRenderView renderView;

    BaseRenderViewTask(BaseRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        renderView.surfaceCallback.onSurfaceEvent();
    }
}
