/*
 * Starts the Mango splash ad when its video becomes ready. It checks the video once and derives
 * the countdown, then marks the ad as appeared and fires win and exposure reports. It notifies the
 * show listener and starts both the display countdown and a MilestoneCountdownTimer whose ticks go
 * to MangoSplashTickListener. Player errors and invalid or canceled loads end in onShowError with
 * code 4008.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;

import com.braredor.android.yrkad.adapter.AbstractSplashAd;
import com.braredor.android.yrkad.adapter.BooleanDebugLog;
import com.braredor.android.yrkad.adapter.MilestoneCountdownTimer;
import com.braredor.android.yrkad.newui.listener.ADShowListener;
import com.braredor.android.yrkad.newui.vendor.mango.MangoRequestHelper;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkvideoplayer.PlaybackState;
import com.braredor.android.yrkvideoplayer.VideoEventListener;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

public final class MangoSplashVideoListener implements VideoEventListener {

    public final MangoSplashChannelAd channelAd;

    public MangoSplashVideoListener(MangoSplashChannelAd channelAd) {
        this.channelAd = channelAd;
    }

    @Override
    public void onRenderedFirstFrame() {
        BooleanDebugLog.appendAndLog(new StringBuilder().append(channelAd.adName)
                .append(" showVideo onRenderedFirstFrame,videoPlaying:"), channelAd.videoPlaying);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onPlayerError(Exception error) {
        // A null exception still produces a message, so onShowError always gets text.
        String errorMsg = error != null ? error.getMessage() : "play video error,unknown";
        channelAd.onShowError(4008, errorMsg);
    }

    /**
     * 这里面涉及到重复开启定时，需要注意
     *
     * @param playWhenReady 是否播放
     * @param playbackState 播放状态
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState) {
        // States other than STATE_READY are ignored, and only the first READY callback starts the
        // ad.
        if (playbackState != PlaybackState.STATE_READY) {
            return;
        }
        //多次回调
        if (channelAd.videoPlaying) {
            return;
        }
        // Set before the checks, so a later READY callback returns early even when this one ends
        // in an error.
        channelAd.videoPlaying = true;
        Point videoSize = AbstractSplashAd.getVideoSize(channelAd.videoPlayer);
        if (channelAd.isLoadCanceled() || !AbstractSplashAd.isValidSize(videoSize)) {
            VideoPlayer videoPlayer = channelAd.videoPlayer;
            if (videoPlayer != null) {
                try {
                    videoPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            channelAd.onShowError(4008, "ad is canceled or video size invalid:" + videoSize);
            return;
        }
        //--------------判断完成----------------
        channelAd.videoSeconds = AbstractSplashAd.getVideoSecond(channelAd.videoPlayer);
        // The ad is shown for the shorter of video length and configured duration: a 15-second
        // video with showDuring 5 counts down 5 seconds.
        channelAd.countdownTime = Math.min(channelAd.videoSeconds, channelAd.channelRequest.getShowDuring());
        KLog.d(channelAd.adName + "=====video countdownTime is:" + channelAd.countdownTime);
        channelAd.viewStartTime = System.currentTimeMillis();
        // A zero or negative result finishes the ad at once, without any exposure or monitor
        // reports.
        if (channelAd.countdownTime <= 0) {
            channelAd.onAdFinished(false);
            return;
        }
        // The appeared callback and the holder start run only when a holder with a callback is
        // attached, yet the ad is still marked appearing below.
        if (channelAd.viewHolder != null && channelAd.viewHolder.callback != null) {
            channelAd.onAdAppeared();
            channelAd.viewHolder.start(100L);
        }
        channelAd.adAppearing = true;
        channelAd.channelRequest.setAdAppearing(true);

        //视频开始播放后上报
        if (channelAd.adResource != null) {
            MangoRequestHelper.sendMonitorUrls("uploadWin", channelAd.adResource.getWinUrls());
        }
        MangoRequestHelper.reportMonitorUrls(channelAd.adResource);

        channelAd.recordExposure();
        if (channelAd.showListener != null) {
            channelAd.showListener.onADShow(channelAd.adName);
            ADShowListener showListener = channelAd.showListener;
            String adName = channelAd.adName;
            // 0：无资源，1：图片，2：视频
            int exposureType;
            if (channelAd.adResource != null) {
                exposureType = channelAd.adResource.isVideoAd() ? 2 : 1;
            } else {
                exposureType = 0;
            }
            showListener.onADExposure(adName, exposureType);
        }
        channelAd.startCountdown();
        MangoSplashTickListener listener = new MangoSplashTickListener(channelAd);
        // The timer length falls back to videoSeconds when the resource has no positive duration;
        // either value is scaled by 1000, so 15 gives 15000.
        long videoDuration = channelAd.adResource != null ? channelAd.adResource.getVideoDuration() : 0;
        if (videoDuration <= 0) {
            videoDuration = channelAd.videoSeconds;
        }
        // The milestones 25, 50, 75 and 95 are exactly the values MangoSplashTickListener acts on.
        channelAd.progressTimer = new MilestoneCountdownTimer(listener, videoDuration * 1000, 25L, 50L, 75L, 95L);
    }

}
