/*
 * Wraps another seek bar listener, optionally debouncing user progress and snapping it to an
 * anchor value. When the delay is positive, each user change reposts a delayed commit on the bar,
 * so only the last value in a burst reaches the delegate. Values within range of the anchor are
 * pulled onto it, with a small state field tracking the snap. onStartTracking must run before
 * onStopTracking, because it stores the bar that is used to cancel the pending commit.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.widget.TextView;

public class DelayedSeekListener implements CustomSeekBar.OnSeekBarChangeListener {

    private CustomSeekBar seekBar;
    private final CustomSeekBar.OnSeekBarChangeListener delegate;

    private int delay;
    private float ratio;
    /**
     * Progress seen at touch start or last committed; onStopTracking reverts to it when the drag
     * moved too little.
     */
    private int lastProgress = -1;
    private int anchor;
    private int range;
    /**
     * Snap state: 0 away from the anchor, 1 after a snap was requested, 2 while held on the
     * anchor.
     */
    private int state = 0;

    public DelayedSeekListener(CustomSeekBar.OnSeekBarChangeListener delegate) {
        this.delegate = delegate;
    }

    // Delivers the seek bar's current progress to the delegate and remembers it.
    private Runnable commitTask = new Runnable() {
        @Override
        public void run() {
            CustomSeekBar seekBar = getSeekBar(DelayedSeekListener.this);
            int progress = seekBar.getProgress();
            CustomSeekBar.OnSeekBarChangeListener delegate = getDelegate(DelayedSeekListener.this);
            delegate.onProgressChanged(seekBar, progress, true);
            setLastProgress(DelayedSeekListener.this, progress);
        }
    };

    static CustomSeekBar getSeekBar(DelayedSeekListener listener) {
        return listener.seekBar;
    }

    static CustomSeekBar.OnSeekBarChangeListener getDelegate(DelayedSeekListener listener) {
        return listener.delegate;
    }

    static void setLastProgress(DelayedSeekListener listener, int lastProgress) {
        listener.lastProgress = lastProgress;
    }

    private void dispatchProgress(CustomSeekBar v, int value, boolean fromUser) {
        if (fromUser && delay > 0) {
            // Removing before posting keeps at most one pending commit, so rapid drags deliver
            // only the final value after the delay.
            seekBar.removeCallbacks(commitTask);
            seekBar.postDelayed(commitTask, delay);
        } else {
            delegate.onProgressChanged(v, value, fromUser);
        }
    }

    @Override
    public void onStartTracking(CustomSeekBar seekBar) {
        lastProgress = seekBar.getProgress();
        delegate.onStartTracking(seekBar);

        this.seekBar = seekBar;
        state = 0;
    }

    @Override
    public void onProgressChanged(CustomSeekBar v, int value, boolean fromUser) {
        // Snaps user changes near the anchor back onto the anchor value.
        if (range > 0) {
            // The callback right after a snap request is passed on as a user change and marks the
            // bar as held.
            if (state == 1) {
                state = 2;
                fromUser = true;
            } else if (Math.abs(value - anchor) < range) {
                if (fromUser) {
                    if (state == 0) {
                        state = 1;
                    }
                    if (value != anchor) {
                        // Moves the bar onto the anchor and drops this value; with anchor 50 and
                        // range 5, a user value of 53 becomes 50.
                        v.setProgress(anchor, fromUser);
                        return;
                    }

                    state = 2;
                } else {
                    // While held on the anchor, non-user changes inside the range are dropped.
                    if (state == 2) {
                        return;
                    }
                }
            } else {
                state = 0;
            }
        }

        dispatchProgress(v, value, fromUser);
    }

    @Override
    public void onPopupCreated(CustomSeekBar v, TextView textView) {
        delegate.onPopupCreated(v, textView);
    }

    @Override
    public void onStopTracking(CustomSeekBar seekBar) {
        state = 0;
        if (delay > 0) {
            this.seekBar.removeCallbacks(commitTask);
            // The threshold is a fraction of max; with max 100 and ratio 0.1, a move from 40 to 45
            // (5, not above 10) reverts to 40, while 40 to 55 commits at once.
            if (Math.abs(lastProgress - seekBar.getProgress()) > (int) (seekBar.getMax() * ratio)) {
                commitTask.run();
            } else {
                seekBar.setProgress(lastProgress, true);
            }
        }
        this.seekBar = null;
        delegate.onStopTracking(seekBar);
    }

    public void setAnchorRange(int anchor, int range) {
        this.anchor = anchor;
        this.range = range;
    }
}
