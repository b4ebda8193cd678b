// Stand-in for the GFP SDK's BannerViewLayoutType (the SDK is not served): how a banner view is laid out.
package com.naver.gfpsdk;

public enum BannerViewLayoutType {
    FIXED,
    FLUID,
    FLUID_WIDTH
}
