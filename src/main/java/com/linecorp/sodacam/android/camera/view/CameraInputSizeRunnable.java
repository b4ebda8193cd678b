/*
 * Unless the camera is being closed, pushes the current camera input size and camera id to the
 * renderer and releases the still-image input, so the view moves off the still-image source.
 */
package com.linecorp.sodacam.android.camera.view;

class CameraInputSizeRunnable implements Runnable {
    final boolean val$closeCamera;
    final CameraRenderView this$0;

    CameraInputSizeRunnable(CameraRenderView cameraRenderView, boolean z) {
        this.this$0 = cameraRenderView;
        this.val$closeCamera = z;
    }

    public void run() {
        if (!this.val$closeCamera) {
            this.this$0.getKuruCameraRenderer().setCameraInputSize(this.this$0.cameraInputWidth, this.this$0.cameraInputHeight, this.this$0.controller.getCameraId());
            this.this$0.imageInput.release();
        }
    }
}
