// Stand-in for the GFP SDK's AdStyleType (the SDK is not served): the style kinds of a served native ad.
package com.naver.gfpsdk.internal.services.adcall;

public enum AdStyleType {
    BANNER_IMAGE,
    BANNER_NATIVE,
    FEED_NATIVE
}
