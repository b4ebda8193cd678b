package com.braredor.android.yrkad.adapter;

/** One second of a CountdownTimer: tells its callback and posts the next second while it goes on. */
public final class CountdownTick implements Runnable {

    public final CountdownTimer timer;

    public CountdownTick(CountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        CountdownTimer.Callback callback = timer.callback;
        if (timer.cancelled || callback == null) {
            return;
        }
        if (callback.onTick()) {
            timer.handler.postDelayed(this, 1000L);
        }
    }
}
