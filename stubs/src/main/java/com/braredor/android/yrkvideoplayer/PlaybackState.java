/*
 * Stand-in for the Yrk video player's playback states (com.braredor.android.yrkvideoplayer.
 * PlaybackState): plays nothing. Only the state that the project names.
 */
package com.braredor.android.yrkvideoplayer;

public enum PlaybackState {
    STATE_READY
}
