package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class DelayedTaskUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * An instance can be held as a main-thread handler; post is the same either way.
     */
    public DelayedTaskUtils() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
