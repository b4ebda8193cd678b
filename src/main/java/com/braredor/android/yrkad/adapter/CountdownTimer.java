package com.braredor.android.yrkad.adapter;

import android.os.Handler;
import android.os.Looper;

/**
 * A once-a-second countdown on the main thread: CountdownTick posts the ticks, the callback hears
 * each one and says whether another follows. Cancelled, or without a callback, it ticks no more.
 */
public class CountdownTimer {

    public interface Callback {
        /** One second passed; false ends the countdown. */
        boolean onTick();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean cancelled;
    public Callback callback;

    public CountdownTimer(Callback callback) {
        this.callback = callback;
    }
}
