// Stand-in for the GFP SDK's GfpAd (the SDK is not served): what every loaded ad answers.
package com.naver.gfpsdk;

public interface GfpAd {

    AdParam getAdParam();

    String getAdProviderName();

    GfpResponseInfo getResponseInfo();

    AdContextInfo getAdContextInfo();

    /** Where an ad's load stands. */
    enum LoadStat {
        IDLE,
        LOADING,
        LOADED,
        ERROR,
        DESTROYED
    }
}
