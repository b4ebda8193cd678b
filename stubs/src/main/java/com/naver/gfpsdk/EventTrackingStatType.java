// Stand-in for the GFP SDK's EventTrackingStatType (the SDK is not served): how an ad request ended.
package com.naver.gfpsdk;

public enum EventTrackingStatType {
    NO_FILL,
    TIMEOUT,
    ERROR
}
