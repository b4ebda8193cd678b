/*
 * Hands Runnables to the main looper through mainHandler. runOnMainThread instead compares the
 * current thread with HandlerUtils.handler's looper thread, running the task inline on a match and
 * otherwise posting it through HandlerUtils. postDelayed only forwards to postToMainThreadDelayed,
 * with the delay in milliseconds as Handler.postDelayed takes it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadPoster {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == HandlerUtils.handler.getLooper().getThread())
            runnable.run();
        else
            HandlerUtils.post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        postToMainThreadDelayed(runnable, delay);
    }

    public static void postToMainThreadDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
