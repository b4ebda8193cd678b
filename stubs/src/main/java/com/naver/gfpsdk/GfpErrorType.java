// Stand-in for the GFP SDK's GfpErrorType (the SDK is not served): the kinds of ad errors the project reports.
package com.naver.gfpsdk;

public enum GfpErrorType {
    LOAD_PARAM_ERROR,
    LOAD_ERROR,
    LOAD_NO_FILL_ERROR,
    NATIVE_RENDERING_ERROR,
    INTERSTITIAL_RENDERING_ERROR,
    REWARDED_RENDERING_ERROR,
    VIDEO_PLAYBACK_ERROR,
    VIDEO_SCHEDULE_REQUEST_ERROR
}
