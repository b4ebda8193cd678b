/*
 * Runnable that, when run, tells the view's firstRenderListener that the first frame has ended and
 * logs a warning; it does nothing when no listener is set.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.kuru.utils.KuruLogging;

class CheckFirstRenderTask implements Runnable {
    final BaseRenderView renderView;

    CheckFirstRenderTask(BaseRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        if (renderView.firstRenderListener != null) {
            renderView.firstRenderListener.onFirstFrameEnd();
            KuruLogging.K_LOG.warn("=== GLWrapper.checkFirstRender2 ===");
        }
    }
}
