/*
 * Applies the current filter to a captured bitmap. The image is loaded into the view's capture
 * input with an identity matrix and a fixed 9:16 ratio, and then captureCameraImage produces the
 * result for the callback. Unlike the effect path, no rotation is applied. A failure of either
 * kind is logged and reported to the callback as a null bitmap.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import unnamed.FrameCallback;

class ApplyFilterRunnable implements Runnable {
    final Bitmap val$img;
    final boolean val$mirror;
    final FrameCallback val$onBitmapCallback;
    final CameraRenderView this$0;

    ApplyFilterRunnable(CameraRenderView cameraRenderView, Bitmap bitmap, FrameCallback frameCallback, boolean z) {
        this.this$0 = cameraRenderView;
        this.val$img = bitmap;
        this.val$onBitmapCallback = frameCallback;
        this.val$mirror = z;
    }

    public void run() {
        CameraRenderView.FILTER_LOGGER.error("CameraController : applyFilter ");
        try {
            this.this$0.captureInput.setImage(this.val$img, new Matrix(), AspectRatioType.NINE_TO_SIXTEEN);
            this.this$0.captureCameraImage(this.val$onBitmapCallback, this.val$img, this.val$mirror);
        } catch (Exception e) {
            CameraRenderView.FILTER_EXCEPTION_LOGGER.error("OOM", e);
            this.val$onBitmapCallback.onBitmapReady((Bitmap) null);
        } catch (Error e2) {
            CameraRenderView.FILTER_ERROR_LOGGER.error("OOM", e2);
            this.val$onBitmapCallback.onBitmapReady((Bitmap) null);
        }
    }
}
