/*
 * Connects the video player inside a Mango interstitial's full-screen dialog to its ad. The first
 * rendered frame passes the player's duration to the ExposureCallback, which reveals the
 * container, reports exposure and starts the progress ticker. A playback error is reported through
 * the ad, and then the dialog is released.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import com.braredor.android.yrkvideoplayer.PlaybackState;
import com.braredor.android.yrkvideoplayer.VideoEventListener;

/** A Mango interstitial's video in its dialog: its first frame is the exposure, an error closes it. */
public final class DialogVideoEventListener implements VideoEventListener {

    public final FullScreenAdDialog dialog;
    public final ExposureCallback exposureCallback;

    public DialogVideoEventListener(FullScreenAdDialog dialog, ExposureCallback exposureCallback) {
        this.dialog = dialog;
        this.exposureCallback = exposureCallback;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onRenderedFirstFrame() {
        // onExposure divides this by 1000, so a duration of 15500 starts a 15-second progress
        // ticker.
        exposureCallback.onExposure(dialog.videoPlayer.getDuration());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState) {
    }

    @Override
    public void onPlayerError(Exception e) {
        exposureCallback.ad.showError(exposureCallback.ad.channelName + " video play error:" + e);
        // This runs after the error is reported. release stops the player, cancels the dialog's
        // countdown, and dismisses the dialog only if it is still showing.
        dialog.release();
    }
}
