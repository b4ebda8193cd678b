/*
 * Carries one aspect ratio to the view's renderer. The setAspectRatioType call happens on
 * whichever thread runs this runnable, not where it is built.
 */
package com.linecorp.sodacam.android.camera.view;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

class AspectRatioRunnable implements Runnable {
    final AspectRatioType val$ratioType;
    final CameraRenderView this$0;

    AspectRatioRunnable(CameraRenderView cameraRenderView, AspectRatioType aspectRatioType) {
        this.this$0 = cameraRenderView;
        this.val$ratioType = aspectRatioType;
    }

    public void run() {
        this.this$0.getKuruCameraRenderer().setAspectRatioType(this.val$ratioType);
    }
}
