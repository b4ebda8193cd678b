package com.linecorp.sodacam.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger's tap as a user makes it: a touch through the window at the middle of the view's own place on the screen,
 * under {@code @Config(qualifiers = "w360dp-h640dp-xxhdpi")}, the activity's window laid out at
 * 1080x1920. The view must be shown, have a size and lie inside its window; the touch reaches whatever view lies
 * topmost there, as ViewGroup hands it on.
 */
public final class WindowTouch {
  public static final int WIDTH = 1080, HEIGHT = 1920;

  private WindowTouch() {
  }

  /** Lays the activity's window out as the phone's screen. */
  public static View layOut(Activity screen) {
    shadowOf(Looper.getMainLooper()).idle();
    View window = screen.getWindow().getDecorView();
    window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
    window.layout(0, 0, WIDTH, HEIGHT);
    return window;
  }

  public static void tap(Activity screen, View view) {
    tap(layOut(screen), view);
  }

  public static void tap(Dialog dialog, View view) {
    shadowOf(Looper.getMainLooper()).idle();
    tap(dialog.getWindow().getDecorView(), view);
  }

  /** Taps the view through the root of its window. */
  public static void tap(View window, View view) {
    assertTrue("a view to tap", view != null);
    int[] at = new int[2];
    view.getLocationInWindow(at);
    assertTrue(view + " has a place on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
        && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    tapAt(window, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
  }

  public static void tapAt(View window, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
    window.dispatchTouchEvent(down);
    window.dispatchTouchEvent(up);
    down.recycle();
    up.recycle();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
