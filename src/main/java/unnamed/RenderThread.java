/*
 * A HandlerThread that creates its Handler and an RxJava Scheduler in start; callers then queue
 * Runnables onto its looper. Every posting and removal method first checks that the handler exists
 * and the thread is alive. Calls made before start, or after the looper has quit, are therefore
 * dropped without error. renderer stays null until start has run.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.os.Handler;
import android.os.HandlerThread;
import io.reactivex.Scheduler;

public class RenderThread extends HandlerThread {
    private Handler handler;

    public Scheduler renderer;

    public RenderThread() {
        this("renderThread");
    }

    private RenderThread(String name) {
        super(name, -1);
    }

    public void post(Runnable runnable) {
        // Drops the runnable instead of throwing when the thread has not started or has already
        // finished.
        if (handler != null && isAlive()) {
            handler.post(runnable);
        }
    }

    /** Queues runnable behind the work already queued on this thread (as post does). */
    public void queueEvent(Runnable runnable) {
        post(runnable);
    }

    /** Same as queueEvent: runs runnable after the work already queued here. */
    public void enqueue(Runnable runnable) {
        post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (handler != null && isAlive()) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public void postAtFrontOfQueue(Runnable runnable) {
        if (handler != null && isAlive()) {
            handler.postAtFrontOfQueue(runnable);
        }
    }

    /**
     * removeCallbacks removes every pending post of r first. After repost at most one copy of r is
     * waiting, at the back of the queue.
     */
    public void repost(Runnable r) {
        removeCallback(r);
        post(r);
    }

    public void removeCallback(Runnable r) {
        if (handler != null && isAlive() && r != null) {
            handler.removeCallbacks(r);
        }
    }

    public void removeAllCallbacks() {
        // A null token makes removeCallbacksAndMessages clear every pending callback and message
        // on this handler.
        if (handler != null && isAlive()) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void start() {
        super.start();
        // getLooper blocks until the started thread has prepared its looper, so the Handler and
        // the Scheduler run work on this thread. Posts issued before these lines finish are
        // dropped by the handler check.
        handler = new Handler(getLooper());
        renderer = AndroidSchedulers.from(handler.getLooper());
    }
}
