/*
 * Drives a page's UI from its ExoPlayerWrapper: hides the controls once the player opens or
 * starts, starts playback from the opened state, and resets to the end state when playback
 * finishes. On error it leaves full mode, shows the cover and play button and opens a
 * non-cancelable dialog. It also adjusts the video view's transform for rotated video.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.graphics.Matrix;
import android.view.View;

import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;

import unnamed.PlayerBase;
import unnamed.PlayerState;

class PlayerStateListener implements PlayerBase.Listener {

    final GalleryItemHolder holder;

    PlayerStateListener(GalleryItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStateChanged(PlayerState state) {
        if (state == PlayerState.STARTED) {
            holder.pauseButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
        } else if (state == PlayerState.OPENED) {
            // Opening triggers playback from position 0, so each play starts from the beginning.
            holder.player.start(0);
            holder.pauseButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
        } else if (state == PlayerState.END) {
            // At the end the player is released, full mode is left and the end icon shown, in that
            // order.
            holder.release();
            holder.model.fullMode.onNext(false);
            holder.showEndButton();
        }
    }

    @Override
    public void onError() {
        holder.model.fullMode.onNext(false);
        holder.playButton.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.videoView.setVisibility(View.VISIBLE);
        PopupDialog.Builder builder = new PopupDialog.Builder(holder.owner);
        builder.setMessage(R.string.videoend_alert_video_not_supported_video);
        builder.setPositiveButton(R.string.common_ok, new ErrorDialogClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        if (holder.videoView == null) return;

        int viewWidth = holder.videoView.getWidth();
        int viewHeight = holder.videoView.getHeight();
        float cx = viewWidth / 2.0f;
        float cy = viewHeight / 2.0f;

        Matrix m = new Matrix();
        // Rotating about the view center keeps the frame centered.
        m.postRotate(rotationDegrees, cx, cy);

        // rotation 90 or 270 means width and height flipped
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            float ratio = (float) viewHeight / (float) viewWidth;
            m.postScale(1 / ratio, ratio, cx, cy);
        }

        holder.videoView.setTransform(m);
    }
}
