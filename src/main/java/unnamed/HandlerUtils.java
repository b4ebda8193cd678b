package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posting to the main thread through one shared Handler on the main looper.
 */
public abstract class HandlerUtils {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs inline on the main thread; from any other thread it posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper())
            runnable.run();
        else
            handler.post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
