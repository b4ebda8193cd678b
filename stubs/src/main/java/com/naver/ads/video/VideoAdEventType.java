// Stand-in for the NAVER ads SDK's VideoAdEventType (the SDK is not served): the events a video ad reports.
package com.naver.ads.video;

public enum VideoAdEventType {
    LOADED,
    STARTED,
    AD_PROGRESS,
    PAUSED,
    RESUMED,
    PAUSE_CLICKED,
    RESUME_CLICKED,
    REWIND_CLICKED,
    MUTED,
    UNMUTED,
    FIRST_QUARTILE,
    MID_POINT,
    THIRD_QUARTILE,
    COMPLETED,
    AD_CLICKED,
    AD_CLICKED_BUT_NOT_WORK
}
