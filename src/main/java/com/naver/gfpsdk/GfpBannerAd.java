package com.naver.gfpsdk;

import androidx.annotation.NonNull;

/**
 * A banner ad of the GFP SDK: an ad with a size that loads and is destroyed. A loader that asks for
 * banners hands each loaded one to its {@link OnBannerAdViewLoadedListener}.
 */
public interface GfpBannerAd extends GfpAd {

    GfpBannerAdSize getBannerAdSize();

    void loadAd();

    void destroy();

    interface OnBannerAdViewLoadedListener {
        void onBannerAdViewLoaded(@NonNull GfpBannerAdView bannerAdView);
    }
}
