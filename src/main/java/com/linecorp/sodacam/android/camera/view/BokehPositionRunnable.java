/*
 * Converts a touch point in surface pixels into a position relative to the centre-crop rectangle
 * of the current image, and passes it to the renderer as the bokeh position. For example, x 300
 * with a crop left of 100 and a width of 800 gives 0.25.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Rect;

class BokehPositionRunnable implements Runnable {
    final float val$x;
    final float val$y;
    final CameraRenderView this$0;

    BokehPositionRunnable(CameraRenderView cameraRenderView, float f, float f2) {
        this.this$0 = cameraRenderView;
        this.val$x = f;
        this.val$y = f2;
    }

    public void run() {
        Rect calcCenterCropRect = this.this$0.calcCenterCropRect(this.this$0.surfaceWidth, this.this$0.surfaceHeight, this.this$0.imageBitmap);
        this.this$0.getKuruCameraRenderer().setBokehPostion((this.val$x - ((float) calcCenterCropRect.left)) / calcCenterCropRect.width(), (this.val$y - ((float) calcCenterCropRect.top)) / calcCenterCropRect.height());
    }
}
