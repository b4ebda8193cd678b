/*
 * Checks SodaShutter on its own, built on the application context with no activity: its take mode
 * sets the inner circle's status and close icon, an exact 120-pixel measure sizes the circle to
 * the whole shutter, and one down/up touch pair calls the take listener once. Each test builds its
 * own shutter, so they share no state.
 */
package com.linecorp.sodacam.android.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.fendezo.soda.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shutter's take mode drives its button: recording shows the recording state, cancelable the close icon; a tap
 *  takes once. */
@RunWith(RobolectricTestRunner.class)
public class SodaShutterTest {
  @Test
  public void takeModeDrivesTheButton() {
    SodaShutter shutter = new SodaShutter(RuntimeEnvironment.getApplication());
    TakeButtonView button = shutter.findViewById(R.id.circle);

    shutter.setTakeMode(SodaShutter.TakeMode.CANCELABLE);
    assertEquals(TakeButtonView.Status.CANCELABLE, button.getStatus());
    assertEquals(View.VISIBLE, shutter.findViewById(R.id.timer_close).getVisibility());

    // Recording starts after CANCELABLE was set, so the next checks show it replaces that status
    // on the button.
    shutter.startRecordingAnimation();
    assertTrue(shutter.isRecording());
    assertEquals(TakeButtonView.Status.RECORDING, button.getStatus());
  }

  @Test
  public void theButtonFillsTheShutterItIsDrawnIn() {
    SodaShutter shutter = new SodaShutter(RuntimeEnvironment.getApplication());
    // EXACTLY makes 120 the size the shutter takes both ways, whatever its children ask for.
    int size = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
    shutter.measure(size, size);
    shutter.layout(0, 0, 120, 120);
    // TakeButtonView draws its circle in its own bounds (it has no image to size it by).
    View button = shutter.findViewById(R.id.circle);
    assertEquals(120, button.getWidth());
    assertEquals(120, button.getHeight());
  }

  @Test
  public void aTapTakesOnce() {
    SodaShutter shutter = new SodaShutter(RuntimeEnvironment.getApplication());
    // A one-element array, since the lambda can only change an effectively final local through its
    // contents.
    int[] takes = {0};
    shutter.setTakeClickListener(longPress -> takes[0]++);

    // Down at 0 ms and up at 50 ms at the same point (50, 50): a short touch with no movement.
    shutter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
    shutter.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));

    assertEquals(1, takes[0]);
  }
}
