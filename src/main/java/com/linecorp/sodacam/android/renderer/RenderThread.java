/*
 * HandlerThread named renderThread that runs posted Runnables one at a time on its looper. Its
 * Handler exists only after start, and every post method silently drops work while the handler is
 * null or the thread is no longer alive.
 */
package com.linecorp.sodacam.android.renderer;

import android.os.Handler;
import android.os.HandlerThread;

public class RenderThread extends HandlerThread {
    private Handler handler;

    public RenderThread() {
        super("renderThread", -1);
    }

    public void post(Runnable runnable) {
        if (this.handler != null && this.isAlive()) {
            this.handler.post(runnable);
        }
    }

    public void postAtFrontOfQueue(Runnable runnable) {
        if (this.handler != null && this.isAlive()) {
            this.handler.postAtFrontOfQueue(runnable);
        }
    }

    /**
     * Removes pending instances of the same runnable before posting, so repeated posts leave only
     * one waiting.
     */
    public void postReplacing(Runnable runnable) {
        if (this.handler != null && this.isAlive() && runnable != null) {
            this.handler.removeCallbacks(runnable);
        }

        this.post(runnable);
    }

    @Override
    public void start() {
        super.start();
        this.handler = new Handler(this.getLooper());
    }
}
