/*
 * Keeps two messages alternating on a Handler every 500 ms once started: message 0 posts 1 and
 * message 1 posts 0, each only while started is true.
 */
package com.linecorp.sodacam.android.camera.view;

import android.os.Handler;
import android.os.Message;

public class RepeatingTimer {
    /**
     * The handler's implicit Handler() super call binds it to the Looper of the thread that
     * creates this timer.
     */
    public TickHandler handler = new TickHandler((HandlerToken) null);
    boolean started = false;

    private class TickHandler extends Handler {
        TickHandler(HandlerToken token) {
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                if (RepeatingTimer.this.started) {
                    RepeatingTimer.this.handler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (message.what == 1 && RepeatingTimer.this.started) {
                RepeatingTimer.this.handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    public void start() {
        this.started = true;
        // The first message is sent immediately; each later one follows 500 ms after the previous
        // one.
        this.handler.sendEmptyMessage(0);
    }
}
