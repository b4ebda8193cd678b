/*
 * Switches the render view into still-image mode for one bitmap. It replaces the image input's
 * content and stores the bitmap on the view. It then picks a viewport rectangle from the bitmap's
 * orientation, the model's aspect ratio and the detected UI type. Finally it hands the renderer a
 * copy no wider than 640 pixels, sets the input size and raises the view's imageMode flag.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.UIType;

import unnamed.DensityUtils;

class BitmapReadyRunnable implements Runnable {
    final Bitmap val$bitmap;
    final CameraRenderView this$0;

    BitmapReadyRunnable(CameraRenderView cameraRenderView, Bitmap bitmap, int bo) {
        this.this$0 = cameraRenderView;
        this.val$bitmap = bitmap;
        // This is a vertical shift in pixels, used only in the landscape 9:16 case, where half of
        // it moves the preview rect down.
        this.bottomOffset = bo;
    }

    final int bottomOffset;

    public void run() {
        // The old image is released before the new one is set, so its resources do not linger.
        this.this$0.imageInput.release();
        this.this$0.imageInput.setImage(this.val$bitmap, new Matrix(), AspectRatioType.NINE_TO_SIXTEEN);
        this.this$0.imageBitmap = this.val$bitmap;
        float surfaceRatio;
        // This branch is for portrait bitmaps, which are narrower than they are tall.
        if (this.val$bitmap.getWidth() < this.val$bitmap.getHeight()) {
            if (this.this$0.controller.getModel().getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
                this.this$0.viewportRect.set(0, 0, this.this$0.surfaceWidth, this.this$0.surfaceHeight);
                surfaceRatio = ((float) this.this$0.surfaceWidth) / ((float) this.this$0.surfaceHeight);
                // If the surface is proportionally narrower than the ratio, the viewport keeps the
                // full surface height and grows wider than the surface, centred by a negative left
                // edge of half the overflow. For example, a surface 1000 wide with a scaled width
                // of 1200 gives left -100 and right 1100. Otherwise the full width is kept and the
                // viewport overflows vertically in the same way.
                if (surfaceRatio < ((float) AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio) / ((float) AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio)) {
                    float scaledWidth = this.this$0.surfaceHeight * AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio / AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio;
                    this.this$0.viewportRect.left = -((int) (Math.abs(scaledWidth - this.this$0.surfaceWidth) / 2.0f));
                    this.this$0.viewportRect.right = (int) (this.this$0.viewportRect.left + scaledWidth);
                } else {
                    float scaledHeight = this.this$0.surfaceWidth * AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio / AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio;
                    this.this$0.viewportRect.top = -((int) (Math.abs(scaledHeight - this.this$0.surfaceHeight) / 2.0f));
                    this.this$0.viewportRect.bottom = (int) (this.this$0.viewportRect.top + scaledHeight);
                }
            } else if (AspectRatioType.ONE_TO_ONE == this.this$0.controller.getModel().getAspectRatio() && UIType.TYPE_SHORT != UIType.detectUIType()) {
                this.this$0.viewportRect.set(DensityUtils.getPreviewRect(this.val$bitmap, this.this$0.shootModeController));
            } else {
                this.this$0.viewportRect.set(0, 0, this.this$0.surfaceWidth, this.this$0.surfaceHeight);
            }
        } else if (this.this$0.controller.getModel().getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            Rect viewportRect = DensityUtils.getPreviewRect(this.val$bitmap, this.this$0.shootModeController);
            // Both edges move by the same amount, so the height is unchanged and the rect only
            // shifts down by half the offset.
            viewportRect.bottom += this.bottomOffset / 2;
            viewportRect.top += this.bottomOffset / 2;
            this.this$0.viewportRect.set(viewportRect);
        } else if (UIType.TYPE_SHORT != UIType.detectUIType()) {
            this.this$0.viewportRect.set(DensityUtils.getPreviewRect(this.val$bitmap, this.this$0.shootModeController));
        } else if (UIType.TYPE_SHORT == UIType.detectUIType() && AspectRatioType.ONE_TO_ONE == this.this$0.controller.getModel().getAspectRatio()) {
            // This is a square of surface width anchored to the bottom of the surface. For
            // example, a 1080x1920 surface gives (0, 840, 1080, 1920).
            this.this$0.viewportRect.set(0, this.this$0.surfaceHeight - this.this$0.surfaceWidth, this.this$0.surfaceWidth, (this.this$0.surfaceHeight - this.this$0.surfaceWidth) + this.this$0.surfaceWidth);
        } else {
            this.this$0.viewportRect.set(0, 0, this.this$0.surfaceWidth, this.this$0.surfaceHeight);
        }
        // The copy is downscaled to at most 640 wide while keeping the aspect ratio, so 1280x960
        // becomes 640x480; a narrower bitmap keeps its size.
        int outWidth = Math.min(this.val$bitmap.getWidth(), 640);
        Bitmap bitmap = Bitmap.createScaledBitmap(this.val$bitmap, outWidth, (this.val$bitmap.getHeight() * outWidth) / this.val$bitmap.getWidth(), true);
        this.this$0.getKuruCameraRenderer().onReadyImage(bitmap, this.this$0.frontCamera);
        // When it is a scaled copy, the bitmap passed to onReadyImage is recycled right after the
        // call returns, so the renderer must not keep a reference to it.
        if (bitmap != this.val$bitmap) {
            bitmap.recycle();
        }
        // The renderer is given the surface size as the image input size, not the bitmap's size.
        this.this$0.getKuruCameraRenderer().setImageInputSize(this.this$0.surfaceWidth, this.this$0.surfaceHeight);
        // The mode flag is raised only after the input, viewport and renderer are all set up.
        this.this$0.imageMode = true;
    }
}
