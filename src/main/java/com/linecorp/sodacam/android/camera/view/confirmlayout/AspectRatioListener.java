/*
 * Fits recorded video into its view by scaling the texture transform once the player reports a
 * video size. Only a portrait video with the 9:16 aspect type is stretched; every other case gets
 * an identity transform. The camera model and texture view are read from the owning layout, so its
 * camera model must be set before playback reports a size.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.graphics.Matrix;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import unnamed.PlayerBase;
import unnamed.PlayerState;

class AspectRatioListener implements PlayerBase.Listener {
    final CameraTakeConfirmVideoLayout layout;

    AspectRatioListener(CameraTakeConfirmVideoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onStateChanged(PlayerState playerState) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The state and error callbacks do nothing; all of this listener's work happens here.
        Matrix matrix = new Matrix();
        AspectRatioType aspectRatio = layout.cameraModel.getAspectRatio();
        int viewWidth = layout.getWidth();
        int viewHeight = layout.getHeight();
        // This is the view's width-to-height ratio, not the video's, and it decides which axis to
        // stretch.
        float videoRatio = viewWidth / (float) viewHeight;
        // A portrait 9:16 video is scaled up around the view center so it fills the view
        if (aspectRatio != AspectRatioType.NINE_TO_SIXTEEN || width >= height) {
            // Scaling by one leaves the transform as identity, so the video is shown as the view
            // lays it out.
            matrix.postScale(1.0f, 1.0f);
        } else if (videoRatio < aspectRatio.cameraWidthRatio / (float) aspectRatio.cameraHeightRatio) {
            float amount = Math.abs((((viewHeight * aspectRatio.cameraWidthRatio) / aspectRatio.cameraHeightRatio) - (float) viewWidth)) / viewWidth;
            matrix.postScale(1.0f + amount, 1.0f, viewWidth / 2, viewHeight / 2);
        } else {
            // The view is wider than or equal to the target ratio, so the height is stretched
            // instead, by the gap between the ideal height and the real height over the real
            // height.
            float amount = Math.abs((((viewWidth * aspectRatio.cameraHeightRatio) / aspectRatio.cameraWidthRatio) - (float) viewHeight)) / viewHeight;
            matrix.postScale(1.0f, 1.0f + amount, viewWidth / 2, viewHeight / 2);
        }
        layout.textureView.setTransform(matrix);
    }
}
