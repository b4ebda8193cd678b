/*
 * Re-initialises rendering for the current camera. It clears the first-frame flag, gives the
 * renderer the camera input size and id, and reapplies the beauty parameters. When a scale-down
 * filter exists, it also configures that filter with the camera's display rotation and facing,
 * reallocates the filters and sets up its pixel buffer at the frame offsets.
 */
package com.linecorp.sodacam.android.camera.view;

import com.linecorp.kuru.impl.CameraDisplayOrientationHelper;
import com.linecorp.sodacam.android.infra.model.Size;

class CameraInitRunnable implements Runnable {
    final CameraRenderView this$0;

    CameraInitRunnable(CameraRenderView cameraRenderView) {
        this.this$0 = cameraRenderView;
    }

    public void run() {
        // Clearing this lets the first-frame notification fire again for the new camera session.
        this.this$0.firstFrameNotified = false;
        this.this$0.getKuruCameraRenderer().setCameraInputSize(this.this$0.cameraInputWidth, this.this$0.cameraInputHeight, this.this$0.controller.getCameraId());
        this.this$0.applyAllBeautyParams();
        if (this.this$0.scaleDownFilter != null) {
            CameraDisplayOrientationHelper.Result orientation = CameraDisplayOrientationHelper.getOrientation(this.this$0.controller.owner, this.this$0.controller.getCameraId());
            this.this$0.scaleDownFilter.setCameraRotation(orientation.cameraRotation);
            this.this$0.scaleDownFilter.setUseFrontCamera(this.this$0.controller.isFrontCamera());
            // Filters are reallocated before the pixel buffer is initialised, and that order is
            // kept.
            this.this$0.reallocFilters((Size) null);
            this.this$0.scaleDownFilter.initPixelBuffer(this.this$0.frameOffsetX, this.this$0.frameOffsetY);
        }
    }
}
