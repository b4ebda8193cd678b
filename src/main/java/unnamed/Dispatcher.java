package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a piece of UI work to the main thread's queue, so it runs after the event that posted it
 * has finished (a click handler then reads the state of that later moment).
 */
public final class Dispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Dispatcher() {}

    public static void dispatch(Runnable runnable) {
        MAIN.post(runnable);
    }
}
