/*
 * Stand-in for the GFP SDK's rewarded ad manager (com.naver.gfpsdk.GfpRewardedAdManager; the SDK is
 * not served): serves no ad. A load ends in a no-fill error told to the listener on the main
 * thread, so nothing is ever loaded or shown.
 */
package com.naver.gfpsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GfpRewardedAdManager {
    private final Context context;
    private final AdParam adParam;
    private long timeoutMillis;
    private RewardedAdListener adListener;

    public GfpRewardedAdManager(Context context, AdParam adParam) {
        this.context = context;
        this.adParam = adParam;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setAdListener(RewardedAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "no ad service",
                        "no rewarded ad"));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean showAd(Activity activity) {
        return false;
    }
}
