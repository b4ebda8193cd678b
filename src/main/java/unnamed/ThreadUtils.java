package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class ThreadUtils {
  private static final String RENDER_THREAD_NAME = "renderThread";
  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

  /**
   * Case-insensitive. True when both names are null, false when only one is.
   */
  public static boolean nameEquals(String a, String b) {
    // 둘다 null이면 true
    // 둘중 하나만 null이면 false
    return a == null && b == null || !(a == null || b == null) && a.equalsIgnoreCase(b);
  }

  /**
   * Checks the name only, so any thread named "renderThread" in any case counts.
   */
  public static boolean isRenderThread() {
    return isCurrentThreadNamed(RENDER_THREAD_NAME);
  }

  public static boolean isCurrentThreadNamed(String name) {
    return nameEquals(Thread.currentThread().getName(), name);
  }

  public static boolean isMainThread() {
    return Thread.currentThread().equals(Looper.getMainLooper().getThread());
  }

  /**
   * Runs the runnable at once when called on the main thread, otherwise posts it there.
   */
  public static void runOnMainThread(Runnable runnable) {
    if (isMainThread()) {
      runnable.run();
    } else {
      MAIN_HANDLER.post(runnable);
    }
  }

  /**
   * Posts the runnable to the main thread after delayMillis.
   */
  public static void postDelayed(Runnable runnable, long delayMillis) {
    MAIN_HANDLER.postDelayed(runnable, delayMillis);
  }
}
