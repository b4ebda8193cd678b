/*
 * Stand-in for the Five SDK's interstitial (com.five_corp.ad.FiveAdInterstitial; the SDK is not
 * served): serves no ad. A load ends in NO_AD told to the load listener on the main thread, and
 * showAd shows nothing.
 */
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FiveAdInterstitial implements FiveAdInterface {
    private final Context context;
    private final String slotId;
    private boolean soundEnabled = true;
    private FiveAdLoadListener loadListener;
    private FiveAdViewEventListener eventListener;

    public FiveAdInterstitial(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void enableSound(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdViewEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            FiveAdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onFiveAdLoadError(FiveAdInterstitial.this, FiveAdErrorCode.NO_AD);
            }
        });
    }

    public boolean showAd() {
        return false;
    }
}
