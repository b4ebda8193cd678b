// Stand-in for the GFP SDK's GfpInterstitialAdOptions (the SDK is not served): the options of an interstitial
// load, built by its Builder; the project sets none, so a load carries the defaults.
package com.naver.gfpsdk;

public final class GfpInterstitialAdOptions {

    private GfpInterstitialAdOptions(Builder builder) {
    }

    public static final class Builder {

        public GfpInterstitialAdOptions build() {
            return new GfpInterstitialAdOptions(this);
        }
    }
}
