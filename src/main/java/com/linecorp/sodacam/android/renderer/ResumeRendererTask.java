/*
 * CheckedRunnable that calls the renderer's onResume; KuruRenderView.onResume queues it right
 * after ResumeTask.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class ResumeRendererTask extends CheckedRunnable {
    final KuruRenderView renderView;

    ResumeRendererTask(KuruRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void runTask() throws Exception {
        renderView.getKuruCameraRenderer().onResume();
    }
}
