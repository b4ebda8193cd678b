// Stand-in for the GFP SDK's GfpInterstitialAd (the SDK is not served): what an interstitial ad answers and
// does (load, show, loaded and invalidated state, destroy); GfpInterstitialAdManager is the one the project holds.
package com.naver.gfpsdk;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class GfpInterstitialAd implements GfpAd {

    public abstract void loadAd();

    public abstract boolean showAd(@NonNull Activity activity);

    public abstract boolean isLoaded();

    public abstract boolean isAdInvalidated();

    public abstract void destroy();
}
