// Stand-in for the GFP SDK's OmidVideoEventType (the SDK is not served): the video events that the project's OMID tracker reports.
package com.naver.gfpsdk.internal.omid;

public enum OmidVideoEventType {
    IMPRESSION,
    CLICK,
    ERROR,
    VD_1Q,
    VD_MID,
    VD_3Q,
    VD_COMPLETE,
    VD_PAUSE,
    VD_RESUME,
    VD_SKIP,
    VD_BUFFER_START,
    VD_BUFFER_END,
    VD_FULLSCREEN,
    VD_NORMAL,
    VD_VOLUME_CHANGE
}
