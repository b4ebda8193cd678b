/*
 * Handles the video embedded in a Mango popup itself. The first rendered frame hands the player's
 * duration to an ExposureCallback, which reveals the container, reports exposure and starts the
 * progress ticker. An error is reported through the ad, and this listener does not release the
 * player.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.ViewGroup;

import com.braredor.android.yrkvideoplayer.PlaybackState;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

/** A Mango popup's video in the popup: its first frame is the exposure, an error ends the show. */
public final class VideoEventListener implements com.braredor.android.yrkvideoplayer.VideoEventListener {

    public final MangoPopupAd ad;
    public final ViewGroup adContainer;
    public final VideoPlayer player;

    public VideoEventListener(MangoPopupAd ad, ViewGroup adContainer, VideoPlayer player) {
        this.ad = ad;
        this.adContainer = adContainer;
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onRenderedFirstFrame() {
        // A fresh ExposureCallback is built here; it keeps no state beyond the ad and container,
        // so nothing is shared between calls.
        new ExposureCallback(ad, adContainer).onExposure(player.getDuration());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState) {
    }

    @Override
    public void onPlayerError(Exception e) {
        ad.showError(ad.channelName + " video play error:" + e);
    }
}
