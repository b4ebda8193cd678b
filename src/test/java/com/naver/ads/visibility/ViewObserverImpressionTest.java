/*
 * Lays out two 100x100 views in a live activity, one of them invisible, and attaches an impression
 * observer to each with the same arguments. It then advances the main looper in steps and counts
 * how often each callback runs, so the counts reflect repeated checks over simulated time.
 */
package com.naver.ads.visibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A view shown on screen fires its impression observer once; a hidden view does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewObserverImpressionTest {
  @Test
  public void visibleViewFiresImpressionOnce() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View shown = new View(activity);
    View hidden = new View(activity);
    hidden.setVisibility(View.INVISIBLE);
    FrameLayout root = new FrameLayout(activity);
    root.addView(shown, new FrameLayout.LayoutParams(100, 100));
    root.addView(hidden, new FrameLayout.LayoutParams(100, 100));
    activity.setContentView(root);
    // Runs pending layout so both views have their size and position before any observer starts.
    shadowOf(Looper.getMainLooper()).idle();

    AtomicInteger shownCount = new AtomicInteger();
    AtomicInteger hiddenCount = new AtomicInteger();
    // observe(true) is called on what addImpressionObserver returns; the counters are atomic so
    // the lambdas can change them while being captured as effectively final.
    ViewObserver.addImpressionObserver(shown, 0.5, 0L, (prev, next) -> shownCount.incrementAndGet()).observe(true);
    ViewObserver.addImpressionObserver(hidden, 0.5, 0L, (prev, next) -> hiddenCount.incrementAndGet()).observe(true);
    // Five steps of 100 ms give the observers 500 ms of simulated time; a count of exactly one
    // afterwards shows the later checks did not fire again.
    for (int i = 0; i < 5; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    assertEquals(1, shownCount.get());
    assertEquals(0, hiddenCount.get());
  }
}
