// Stand-in for the GFP SDK's ProductType (the SDK is not served): the ad products the mediators serve.
package com.naver.gfpsdk.internal.services.adcall;

public enum ProductType {
    BANNER, INTERSTITIAL, REWARDED, INSTREAM_VIDEO
}
