package com.linecorp.sodacam.android.splash;

import unnamed.EventLogger;

/**
 * SplashDialogFragment's video listener: the video plays playCount times (its display duration, 1 by default), each
 * end replaying it from the start, and the last end times the splash out as the image's timer does.
 */
class VideoPlaybackListener extends AVFMediaPlayer.PlaybackListenerAdapter {
    private final SplashDialogFragment fragment;
    private final int playCount;
    private int played = 1;

    VideoPlaybackListener(SplashDialogFragment fragment, int playCount) {
        this.fragment = fragment;
        this.playCount = playCount;
    }

    @Override
    public void onEnd() {
        if (played < playCount) {
            ++played;
            fragment.videoView.seekTo(0);
            fragment.videoView.start();
        } else {
            EventLogger.send("app", "splash", "timeout", String.valueOf(fragment.splashData.getId()));
            fragment.dismiss();
        }
    }
}
