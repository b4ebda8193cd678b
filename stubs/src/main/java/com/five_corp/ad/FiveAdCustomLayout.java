/*
 * Stand-in for the Five ad SDK's custom layout ad view (com.five_corp.ad.FiveAdCustomLayout, not
 * served): serves no ad. The view stays empty, and loadAdAsync tells the load listener, on the main
 * thread, that no ad could be loaded (FiveAdErrorCode.NO_AD); view events never come.
 */
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private final int width;
    private boolean soundEnabled = true;
    private FiveAdLoadListener loadListener;
    private FiveAdViewEventListener viewEventListener;

    public FiveAdCustomLayout(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
        this.width = width;
    }

    public void enableSound(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setViewEventListener(FiveAdViewEventListener listener) {
        viewEventListener = listener;
    }

    // The name the project's fixed-width and banner channels use for the same listener.
    public void setEventListener(FiveAdViewEventListener listener) {
        setViewEventListener(listener);
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FiveAdLoadListener listener = loadListener;
                if (listener != null) {
                    listener.onFiveAdLoadError(FiveAdCustomLayout.this, FiveAdErrorCode.NO_AD);
                }
            }
        });
    }
}
