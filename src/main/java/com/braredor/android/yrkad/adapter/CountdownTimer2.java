package com.braredor.android.yrkad.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a splash (or finish-splash) ad screen that every splash channel of one request
 * shares, with the screen's own one-second countdown. The SDK that builds the screen fills the
 * view fields; a channel adds its ad view to container (adContainer on the finish-splash screen),
 * shows the skip and close views, and either runs its own countdown or starts this one.
 */
public class CountdownTimer2 {
    /** Holds the splash ad view; cleared by AbstractSplashAd.clearContainer. */
    public ViewGroup container;
    /** Holds the finish-splash ad view; the countdown tasks are posted on it. */
    public ViewGroup adContainer;
    public View contentLayout;
    public View skipLayout;
    public View bottomLayout;
    public View closeView;
    public View backgroundView;
    public ImageView logoView;
    public TextView closeText;
    public View closeTip;
    /** The countdown/close group a finish-splash layout may move into its own slot. */
    public View countdownContainer;
    /** Shown over a full-size simple ad. */
    public View coverView;
    public TextView skipView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remainSeconds;
    private long delayMillis;

    /**
     * Decrements first, then shows the value; at 0 the countdown stops. A start of 5 shows 4, 3,
     * 2, 1 and 0, one a second.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainSeconds--;
            showRemainSeconds();
            if (remainSeconds > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /** Seconds the countdown started by startCountdown runs for. */
    public void setCountdown(long seconds) {
        remainSeconds = (int) seconds;
    }

    /** The seconds left that a channel's own countdown reports; shown at once. */
    public void setRemainSeconds(int seconds) {
        remainSeconds = seconds;
        showRemainSeconds();
    }

    /** Delay before the skip view appears (showSkipView). */
    public void setAnimDelay(long delay) {
        delayMillis = delay;
    }

    public void setDelay(long delay) {
        setAnimDelay(delay);
    }

    /**
     * Shows the current value, then ticks once a second until 0. A running countdown is restarted.
     */
    public void startCountdown() {
        cancel();
        showRemainSeconds();
        if (remainSeconds > 0) {
            handler.postDelayed(tick, 1000L);
        }
    }

    public void showSkipView() {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (skipLayout != null) skipLayout.setVisibility(View.VISIBLE);
                if (skipView != null) skipView.setVisibility(View.VISIBLE);
            }
        };
        if (delayMillis > 0) {
            handler.postDelayed(show, delayMillis);
        } else {
            show.run();
        }
    }

    /**
     * Called after a channel added its splash ad view to container: the screen is shown and the
     * skip group and logo are brought above the ad view.
     */
    public void render() {
        if (container != null) container.setVisibility(View.VISIBLE);
        if (skipLayout != null) skipLayout.bringToFront();
        if (logoView != null) logoView.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a channel added its finish-splash ad view to adContainer: the screen is shown
     * and the countdown/close group is brought above the ad view.
     */
    public void bindViews() {
        if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
        if (countdownContainer != null) {
            countdownContainer.setVisibility(View.VISIBLE);
            countdownContainer.bringToFront();
        }
        if (closeText != null) closeText.setVisibility(View.VISIBLE);
        if (closeTip != null) closeTip.setVisibility(View.VISIBLE);
    }

    /** Stops the countdown and any pending skip-view show. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Back to the state before any show, so the next channel starts from zero. */
    public void reset() {
        remainSeconds = 0;
        delayMillis = 0;
        if (skipLayout != null) skipLayout.setVisibility(View.GONE);
        if (coverView != null) coverView.setVisibility(View.GONE);
    }

    private void showRemainSeconds() {
        // The seconds left go on the skip view; screens without one show no number.
        if (skipView != null) {
            skipView.setText(String.valueOf(Math.max(remainSeconds, 0)));
        }
    }
}
