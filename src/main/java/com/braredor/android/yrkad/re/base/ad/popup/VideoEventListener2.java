package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

import com.braredor.android.yrkvideoplayer.PlaybackState;
import com.braredor.android.yrkvideoplayer.VideoEventListener;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

/**
 * A brand popup's video: its size lays out the content (showContent), its first frame shows the
 * content and counts as the exposure, and an error ends the show.
 */
public final class VideoEventListener2 implements VideoEventListener {

    public final BrandPopupAd ad;
    public final View contentView;
    public final VideoPlayer player;

    public VideoEventListener2(BrandPopupAd ad, View contentView, VideoPlayer player) {
        this.ad = ad;
        this.contentView = contentView;
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        ad.contentSize.set(width, height);
    }

    @Override
    public void onRenderedFirstFrame() {
        contentView.setAlpha(1f);
        ad.notifyExposure();
        ad.showContent();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState) {
    }

    @Override
    public void onPlayerError(Exception e) {
        ad.showError(ad.channelName + " video play error:" + e);
    }
}
