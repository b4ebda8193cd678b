/*
 * CheckedRunnable that clears the view's paused flag; KuruRenderView.onResume queues it ahead of
 * ResumeRendererTask.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class ResumeTask extends CheckedRunnable {
    final BaseRenderView renderView;

    ResumeTask(BaseRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void runTask() throws Exception {
        renderView.setPaused(false);
    }
}
