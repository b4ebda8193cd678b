/*
 * Checks that the before/after view flips its label only while it is attached to a window.
 * Detaching it freezes the label, and reattaching it starts the flipping again.
 */
package com.linecorp.sodacam.android.home.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The before/after view switches its label while in the window, stops once it leaves and starts over when it is back. */
@RunWith(RobolectricTestRunner.class)
public class EffectBeforeAfterImageViewTest {
  @Test
  public void switchesOnlyWhileInTheWindow() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    // The view is built here but its label is read only through the looked-up TextView. Each later
    // check reads that TextView's text.
    EffectBeforeAfterImageView view = new EffectBeforeAfterImageView(activity);
    TextView label = view.findViewById(R.id.text_view);
    root.addView(view, 400, 400);
    // Sets the known starting label, "Before", while the view is attached.
    view.showBefore();

    root.removeView(view);
    // Moves the main looper's clock ahead 2 s while the view is detached. Any switch still posted
    // would run in that time, so the unchanged "Before" shows that detaching stops the switching.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("Before", label.getText().toString());

    root.addView(view, 400, 400);
    // After reattaching, 600 ms of looper time is enough for the first switch to "After". This
    // shows that attaching starts the cycle again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertEquals("After", label.getText().toString());
  }
}
