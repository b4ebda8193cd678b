/*
 * Drives a splash ad's video creative from player events. The first STATE_READY seen while
 * videoPlaying is false checks that the ad is not cancelled and that the video size is valid. It
 * then derives the countdown from the video length and display time, starts the countdown, records
 * exposure and notifies the show listener. A cancelled ad, an invalid size or a player error is
 * reported through onAdFailed.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;

import com.braredor.android.yrkad.adapter.AdLog;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkvideoplayer.PlaybackState;
import com.braredor.android.yrkvideoplayer.VideoEventListener;

public final class SplashVideoListener implements VideoEventListener {

    public final NaverSplashChannelAd ad;

    public SplashVideoListener(NaverSplashChannelAd ad) {
        this.ad = ad;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // do nothing
    }

    @Override
    public void onRenderedFirstFrame() {
        AdLog.log(new StringBuilder().append(ad.adName).append(" showVideo onRenderedFirstFrame,videoPlaying:"), ad.videoPlaying);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState) {
        AdLog.log(new StringBuilder().append(ad.adName).append(" onPlayerStateChanged:").append(playbackState)
                .append(",playWhenReady:"), playWhenReady);
        // videoPlaying is set before any check, so a later ready state is ignored even after a
        // failed or closed attempt.
        if (playbackState == PlaybackState.STATE_READY && !ad.videoPlaying) {
            ad.videoPlaying = true;
            Point vSize = ad.getVideoSize(ad.videoPlayer);
            if (ad.isCanceled() || !ad.isValidSize(vSize)) {
                //如果广告被取消了，也不应该播放了
                if (ad.videoPlayer != null) {
                    // The stop is wrapped so that a player exception cannot skip the failure
                    // report below.
                    try {
                        ad.videoPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ad.onAdFailed(4008, "ad is canceled or video size invalid:" + vSize);
                return;
            }
            ad.videoDuration = ad.getVideoSecond(ad.videoPlayer);
            // For a sticker zoom video the countdown runs the whole video, and the sticker gets
            // its own shorter time: video 15 with display time 5 gives a countdown of 15 and
            // beforeStickerCountdownTime 5.
            if (ad.stickerZoomVideo) {
                ad.beforeStickerCountdownTime = ad.adInfo.getDisplayTime();
                ad.beforeStickerCountdownTime = ad.beforeStickerCountdownTime > ad.videoDuration ? ad.videoDuration : ad.beforeStickerCountdownTime;//以视频和贴片时间较小值为准
                ad.countdownTime = ad.videoDuration;
            } else {
                // Otherwise the smaller value wins: video 3 with display time 5 gives a countdown
                // of 3.
                ad.countdownTime = Math.min(ad.videoDuration, ad.adInfo.getDisplayTime());
            }
            KLog.d(ad.adName + "=====video countdownTime is:" + ad.countdownTime +
                    ",isStickerZoomVideo:" + ad.stickerZoomVideo +
                    ",beforeStickerCountdownTime:" + ad.beforeStickerCountdownTime);
            ad.viewStartTime = System.currentTimeMillis();
            // In the non-sticker branch a display time of 0 also ends here, since the minimum is
            // then 0.
            if (ad.countdownTime <= 0) {
                //视频时长小于1秒时，直接关闭
                ad.closeAd(false);
                return;
            }
            if (ad.viewHolder != null && ad.viewHolder.countdownTimer != null) {
                ad.onAdAppeared();
                ad.viewHolder.startCountdown(100L);
            }
            ad.adAppearing = true;
            ad.channelRequest.setAdAppearing(true);
            ad.updateViews(false);
            ad.recordExposure();
            if (ad.showListener != null) {
                ad.showListener.onADShow(ad.adName);
                ad.showListener.onADExposure(ad.adName, ad.getExposureInfo());
                if (ad.adInfo.hasFullPageAd()) {
                    ad.showListener.onFullPageAdPrepared(ad.adName, ad.fullPageAd);
                }
            }
            ad.onAdShowStarted();
        }
    }

    @Override
    public void onPlayerError(Exception e) {
        // A null exception keeps this fallback text; a non-null one uses its message, which may
        // itself be null.
        String msg = "play video error,unknown";
        if (e != null) {
            msg = e.getMessage();
        }
        ad.onAdFailed(4008, msg);
    }
}
