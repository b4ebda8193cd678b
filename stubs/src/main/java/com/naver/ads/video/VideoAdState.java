// Stand-in for the NAVER ads SDK's VideoAdState (the SDK is not served): the playback state of a video ad.
package com.naver.ads.video;

public enum VideoAdState {
    STATE_NONE,
    STATE_PLAYING,
    STATE_PAUSED,
    STATE_ENDED
}
