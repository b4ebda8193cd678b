/*
 * Runs one effect pass over a captured still image. It loads the bitmap into the view's capture
 * input, rotated by the rotation state when one is given, then asks the view to render the capture
 * and report the result through the save callback. Any Exception or Error thrown along the way is
 * logged and turned into a null bitmap delivered to that same callback, so a failure still reaches
 * the caller.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import unnamed.FrameCallback;
import unnamed.RotationState;

class ApplyEffectRunnable implements Runnable {
    final Bitmap val$img;
    final boolean val$mirror;
    final RotationState val$rotationState;
    final FrameCallback val$saveCallback;
    final CameraRenderView this$0;

    ApplyEffectRunnable(CameraRenderView cameraRenderView, RotationState rotationState, Bitmap bitmap, FrameCallback frameCallback, boolean z) {
        this.this$0 = cameraRenderView;
        this.val$rotationState = rotationState;
        this.val$img = bitmap;
        this.val$saveCallback = frameCallback;
        this.val$mirror = z;
    }

    public void run() {
        CameraRenderView.EFFECT_LOGGER.error("CameraController : applyCameraEffect ");
        try {
            // The identity matrix is the default, so a null rotation state loads the image
            // unrotated.
            Matrix matrix = new Matrix();
            if (this.val$rotationState != null) {
                matrix = this.val$rotationState.getRotationMatrix(this.this$0.frontCamera);
            }
            // The ratio is fixed at 9:16 here whatever the model's current aspect ratio is.
            this.this$0.captureInput.setImage(this.val$img, matrix, AspectRatioType.NINE_TO_SIXTEEN);
            this.this$0.renderImageCapture(this.val$saveCallback, this.val$img, this.val$mirror);
        } catch (Exception e) {
            CameraRenderView.EFFECT_EXCEPTION_LOGGER.error("OOM", e);
            this.val$saveCallback.onBitmapReady((Bitmap) null);
        } catch (Error e2) {
            CameraRenderView.EFFECT_ERROR_LOGGER.error("OOM", e2);
            this.val$saveCallback.onBitmapReady((Bitmap) null);
        }
    }
}
