/*
 * Stand-in for the Yrk video player view (com.braredor.android.yrkvideoplayer.VideoPlayer): plays
 * nothing. It is an empty view; prepare reports an error to the listener, so the ad code takes its
 * no-video path, and the player never plays.
 */
package com.braredor.android.yrkvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayer extends FrameLayout {
    private VideoEventListener eventListener;
    private boolean looping;
    private float volume = 1f;
    private int resizeMode;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The url is ignored: instead of loading a video, prepare calls onPlayerError right away on
     * the calling thread, before it returns.
     */
    public void prepare(String url) {
        if (eventListener != null) {
            eventListener.onPlayerError(new Exception("no video player"));
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void start() {
    }

    public void start(boolean fromStart) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void release() {
        eventListener = null;
    }

    public void release(boolean clearSurface) {
        release();
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPause() {
        return false;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
