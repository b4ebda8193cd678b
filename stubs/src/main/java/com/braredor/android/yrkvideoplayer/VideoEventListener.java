/*
 * Stand-in for the Yrk video player's event listener (com.braredor.android.yrkvideoplayer.
 * VideoEventListener): plays nothing. The members are those that the project's splash video
 * listeners implement.
 */
package com.braredor.android.yrkvideoplayer;

public interface VideoEventListener {
    void onVideoSizeChanged(int width, int height);

    void onRenderedFirstFrame();

    void onPlayerStateChanged(boolean playWhenReady, PlaybackState playbackState);

    void onPlayerError(Exception e);
}
