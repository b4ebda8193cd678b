// Stand-in for the GFP SDK's VideoDeliveryType (the SDK is not served): how a video ad's media is delivered.
package com.naver.gfpsdk;

public enum VideoDeliveryType {
    STREAMING,
    PROGRESSIVE,
    NOT_SUPPORT
}
