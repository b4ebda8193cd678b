/*
 * Releases the view's camera input and clears its cameraInputSizeUpdated flag in the same step.
 */
package com.linecorp.sodacam.android.camera.view;

class ReleaseRunnable implements Runnable {
    final CameraRenderView this$0;

    ReleaseRunnable(CameraRenderView cameraRenderView) {
        this.this$0 = cameraRenderView;
    }

    public void run() {
        this.this$0.cameraInput.release();
        this.this$0.cameraInputSizeUpdated = false;
    }
}
