/*
 * Requests one render, then posts itself again after 33 ms while continuousRender stays true,
 * giving about 30 renders per second until setContinuousRender(false) removes it.
 */
package com.linecorp.sodacam.android.edit.view;

class RenderLoopRunnable implements Runnable {
    final ImageEditRenderView renderView;

    RenderLoopRunnable(ImageEditRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        renderView.requestRender();
        if (renderView.continuousRender) {
            renderView.postDelayed(renderView.renderLoop, 33);
        }
    }
}
