/*
 * Feeds the bar a hand-built two-finger touch sequence and records which scrub callbacks fire.
 */
package com.fendezo.viewcomponent.xml.video.play;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scrub on the time bar ends when the finger that started it lifts, even while a second finger is down. */
@RunWith(RobolectricTestRunner.class)
public class VCVideoTimeBarTest {
  /**
   * Builds a finger MotionEvent with one pointer per x value. Pointer ids count up from firstId,
   * and every y is 10 so each touch lies inside the 60 px tall bar.
   */
  static MotionEvent event(int action, int firstId, float... xs) {
    int count = xs.length;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = firstId + i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 10f;
    }
    // Down time and event time are 0, precision is 1, and meta, button, device, edge, source and
    // flags are all 0. The test reads only positions, ids and actions.
    return MotionEvent.obtain(0L, 0L, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
  }

  @Test
  public void liftingTheFirstOfTwoFingersStopsTheScrub() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    VCVideoTimeBar bar = new VCVideoTimeBar(activity);
    root.addView(bar, 400, 60);
    // Measured and laid out to 400×60 directly, so x values 100 to 210 fall within the bar without
    // waiting for a layout pass.
    bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
    bar.layout(0, 0, 400, 60);
    // Gives the bar a duration to scrub over, 0 and 10 000 ms.
    bar.setDuration(0L, 10_000L);
    List<String> calls = new ArrayList<>();
    bar.setOnChangeListener(new VCVideoTimeBar.OnScrubListener() {
      @Override public void onScrubStart(VCVideoTimeBar b) { calls.add("start"); }
      @Override public void onScrubMove(VCVideoTimeBar b, long positionMs) { }
      @Override public void onScrubStop(VCVideoTimeBar b) { calls.add("stop"); }
    });

    // Calling onTouchEvent directly skips parent dispatch and interception.
    bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100f));
    // The pointer index 1 goes in the action's index bits: finger id 1 goes down at x 200 while id
    // 0 stays at 100.
    bar.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100f, 200f));
    // No index bits means index 0, so id 0, the finger that started the scrub, lifts while id 1 is
    // still down.
    bar.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0, 120f, 200f));
    // Only id 1 remains, so this is a single-pointer up.
    bar.onTouchEvent(event(MotionEvent.ACTION_UP, 1, 210f));

    // One start and one stop only: neither the second finger nor the final up starts or stops a
    // scrub again.
    assertEquals("[start, stop]", calls.toString());
  }
}
