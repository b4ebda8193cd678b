/*
 * Handles surface destruction by logging it, letting the frame processor react, and only then
 * releasing the view's own resources.
 */
package com.linecorp.sodacam.android.camera.view;

class SurfaceDestroyedRunnable implements Runnable {
    final CameraRenderView this$0;

    SurfaceDestroyedRunnable(CameraRenderView cameraRenderView) {
        this.this$0 = cameraRenderView;
    }

    public void run() {
        CameraRenderView.SURFACE_LOGGER.error("=== GLSurfaceRenderer surfaceDestroyed1");
        this.this$0.frameProcessor.onSurfaceDestroyed();
        this.this$0.release();
    }
}
