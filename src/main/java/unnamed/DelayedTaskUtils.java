package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public final class DelayedTaskUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DelayedTaskUtils() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
