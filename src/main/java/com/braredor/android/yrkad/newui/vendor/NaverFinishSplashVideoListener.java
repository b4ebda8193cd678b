/*
 * Starts the video form of the Naver finish splash ad on its first rendered frame; player state
 * changes are ignored. After a one-time check of load state and video size, it derives the
 * countdown, with a separate pre-sticker time for sticker-zoom videos. It then marks the ad as
 * appeared, records show and exposure, notifies the show listener and starts the countdown. Errors
 * end in onShowError with code 4008.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;

import com.braredor.android.yrkad.adapter.AbstractSplashAd;
import com.braredor.android.yrkad.adapter.BooleanDebugLog;
import com.braredor.android.yrkad.adapter.DebugLog;
import com.braredor.android.yrkvideoplayer.PlaybackState;
import com.braredor.android.yrkvideoplayer.VideoEventListener;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

public final class NaverFinishSplashVideoListener implements VideoEventListener {

    public final NaverFinishSplashChannelAd naverAd;

    public NaverFinishSplashVideoListener(NaverFinishSplashChannelAd naverAd) {
        this.naverAd = naverAd;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState) {
    }

    @Override
    public void onRenderedFirstFrame() {
        BooleanDebugLog.appendAndLog(new StringBuilder().append(naverAd.adName)
                .append(" showVideo onRenderedFirstFrame,videoPlaying:"), naverAd.videoPlaying);
        if (naverAd.videoPlaying) {
            return;
        }
        // Set before the checks, so any later first-frame callback returns early even if this one
        // fails.
        naverAd.videoPlaying = true;
        Point videoSize = AbstractSplashAd.getVideoSize(naverAd.videoPlayer);
        if (naverAd.isLoadCanceled() || !AbstractSplashAd.isValidSize(videoSize)) {
            VideoPlayer videoPlayer = naverAd.videoPlayer;
            if (videoPlayer != null) {
                try {
                    videoPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            naverAd.onShowError(4008, "ad is canceled or video size invalid:" + videoSize);
            return;
        }
        //--------------判断完成----------------
        naverAd.videoSeconds = AbstractSplashAd.getVideoSecond(naverAd.videoPlayer);
        // Sticker-zoom videos count down the full video, and beforeStickerCountdownTime is the
        // display time capped at video length: display 5 with a 15-second video gives 5 before the
        // sticker and 15 in total, while display 20 gives 15 and 15. Other videos count down
        // min(video, display), so display 5 with 15 seconds gives 5.
        if (naverAd.isStickerZoomVideo) {
            //无论多少秒，都展示下配置的时间
            naverAd.beforeStickerCountdownTime = naverAd.adConfig.getDisplayTime();
            //到贴纸页面的时间要小于总时间
            naverAd.beforeStickerCountdownTime = naverAd.beforeStickerCountdownTime > naverAd.videoSeconds
                    ? naverAd.videoSeconds : naverAd.beforeStickerCountdownTime;
            naverAd.countdownTime = naverAd.videoSeconds;
        } else {
            //正常视频时间
            naverAd.countdownTime = Math.min(naverAd.videoSeconds, naverAd.adConfig.getDisplayTime());
        }
        DebugLog.appendAndLog(new StringBuilder().append(naverAd.adName)
                .append("=====video countdownTime is:").append(naverAd.countdownTime)
                .append(",isStickerZoomVideo:").append(naverAd.isStickerZoomVideo)
                .append(",beforeStickerCountdownTime:"), naverAd.beforeStickerCountdownTime);

        naverAd.viewStartTime = System.currentTimeMillis();
        // A zero result, such as a video reporting 0 seconds, finishes the ad without any show or
        // exposure record.
        if (naverAd.countdownTime <= 0) {
            naverAd.onAdFinished(false);
            return;
        }
        // The appeared callback and the holder start run only when a view holder with a callback
        // exists; the ad is marked appearing either way.
        if (naverAd.viewHolder != null && naverAd.viewHolder.callback != null) {
            naverAd.onAdAppeared();
            naverAd.viewHolder.start(100L);
        }
        naverAd.adAppearing = true;
        naverAd.channelRequest.setAdAppearing(true);
        naverAd.recordShow(false);

        naverAd.recordExposure();

        if (naverAd.showListener != null) {
            naverAd.showListener.onADShow(naverAd.adName);
            naverAd.showListener.onADExposure(naverAd.adName, naverAd.getExposureType());
        }
        naverAd.startCountdown();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onPlayerError(Exception error) {
        // A null exception falls back to a fixed message.
        String errorMsg = error != null ? error.getMessage() : "play video error,unknown";
        naverAd.onShowError(4008, errorMsg);
    }

}
