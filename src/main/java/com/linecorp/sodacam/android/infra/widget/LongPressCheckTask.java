/*
 * Delayed long-press check that calls onLongPress only if the press was not cancelled and no newer
 * ACTION_DOWN changed downCount since it was posted, then sets pressCancelled so it fires once.
 */
package com.linecorp.sodacam.android.infra.widget;

class LongPressCheckTask implements Runnable {
    final LongPressTouchListener listener;
    final int expectedDownCount;

    LongPressCheckTask(LongPressTouchListener listener, int expectedDownCount) {
        this.listener = listener;
        this.expectedDownCount = expectedDownCount;
    }

    @Override
    public void run() {
        if (!listener.pressCancelled && listener.downCount == expectedDownCount) {
            listener.onLongPress();
            listener.pressCancelled = true;
        }
    }
}
