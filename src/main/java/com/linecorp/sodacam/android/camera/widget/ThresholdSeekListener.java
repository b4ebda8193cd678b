/*
 * Wraps a seek bar listener with two filters. Within the tolerance of an anchor value, user drags
 * snap to the anchor. With a positive delay, user changes are debounced by reposting a
 * ProgressNotifier, which reports the latest progress once the delay passes. onStartTracking must
 * run first, because it stores the bar and the baseline progress that the delayed path and
 * onStopTracking use.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.widget.TextView;

public class ThresholdSeekListener implements CustomSeekBar.OnSeekBarChangeListener {

    private float thresholdRatio;
    private int delayMs;
    CustomSeekBar seekBar;
    int lastProgress = -1;
    final CustomSeekBar.OnSeekBarChangeListener listener;
    private int anchorProgress;
    private int tolerance;
    /**
     * Snap state: 0 means outside the anchor zone, 1 means a snap was just forced, and 2 means the
     * bar has settled on the anchor.
     */
    private int state = 0;
    private Runnable notifyRunnable = new ProgressNotifier(ThresholdSeekListener.this);

    public ThresholdSeekListener(CustomSeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setAnchor(int anchorProgress, int tolerance) {
        this.anchorProgress = anchorProgress;
        this.tolerance = tolerance;
    }

    @Override
    public void onStopTracking(CustomSeekBar seekBar) {
        state = 0;
        if (delayMs > 0) {
            this.seekBar.removeCallbacks(notifyRunnable);
            // Example: with max 100 and a ratio of 0.1 the threshold is 10. A move of 15 from the
            // last reported value is reported at once, and a move of 5 puts the bar back to
            // lastProgress.
            if (Math.abs(lastProgress - seekBar.getProgress()) >
                    ((int)(seekBar.getMax() * thresholdRatio))) {
                // large change triggers notice immediately
                notifyRunnable.run();
            } else {
                seekBar.setProgress(lastProgress, true);
            }
        }
        // The stored bar is cleared before forwarding, so later delayed posts have no bar to use
        // until tracking starts again.
        this.seekBar = null;
        listener.onStopTracking(seekBar);
    }

    @Override
    public void onStartTracking(CustomSeekBar seekBar) {
        lastProgress = seekBar.getProgress();
        listener.onStartTracking(seekBar);
        this.seekBar = seekBar;
        state = 0;
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean isUser) {
        if (tolerance > 0) {
            // The callback right after a forced snap comes from the setProgress call, so it is
            // passed on as a user change and settles the state.
            if (state == 1) {
                state = 2;
                isUser = true;
            } else if (Math.abs(progress - anchorProgress) < tolerance) {
                if (isUser) {
                    if (state == 0) {
                        state = 1;
                    }
                    if(progress != anchorProgress) {
                        // Force to anchor value
                        seekBar.setProgress(anchorProgress, isUser);
                        return;
                    } else {
                        state = 2;
                    }
                } else {
                    // Once the bar has settled on the anchor, non-user updates inside the zone are
                    // dropped.
                    if (state==2) {
                        // Skip this unuseful progress
                        return;
                    }
                }
            } else {
                state = 0;
            }
        }
        // The delayed path posts on the stored bar, which is set only between start and stop of
        // tracking.
        if (isUser && delayMs > 0) {
            this.seekBar.removeCallbacks(notifyRunnable);
            this.seekBar.postDelayed(notifyRunnable, delayMs);
        } else {
            listener.onProgressChanged(seekBar, progress, isUser);
        }
    }

    @Override
    public void onPopupCreated(CustomSeekBar seekBar, TextView popup) {
        listener.onPopupCreated(seekBar, popup);
    }
}
