/*
 * Checks, under Robolectric, that SnapScrollListener reports a snap position given straight to
 * dispatchSnapPosition with fromScroll false, and passes a RecyclerView scroll-state change on to
 * its listener unchanged. A recording listener appends one string per callback to a shared list,
 * so the one final assertion checks both which callbacks fired and in what order.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.SnapListener;

/** The template strip's snap listener: a position set by code is no scroll snap, and scroll states are passed on. */
@RunWith(RobolectricTestRunner.class)
public class SnapScrollListenerTest {
  @Test
  public void codeSnapIsNotFromScrollAndStatesPassOn() {
    // Each callback appends one entry here, so comparing the whole list also shows that no
    // scroll-position callback fired.
    List<String> heard = new ArrayList<>();
    SnapListener listener = new SnapListener() {
      @Override public void onSnapPositionChanged(int position, boolean fromScroll) { heard.add("snap " + position + " " + fromScroll); }
      @Override public void onScrollStateChanged(int state) { heard.add("state " + state); }
      @Override public void onScrollPositionChanged(int position) { heard.add("scroll " + position); }
      // The two-argument overload drops fromUser and records through the one-argument form, so
      // both overloads would leave the same "scroll" entry.
      @Override public void onScrollPositionChanged(int position, boolean fromUser) { onScrollPositionChanged(position); }
    };
    SnapScrollListener snap = new SnapScrollListener(
        new LinearSnapHelper(), SnapScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, listener);

    snap.dispatchSnapPosition(3);
    // A bare RecyclerView built on the Robolectric application serves as the source view for the
    // state change.
    snap.onScrollStateChanged(new RecyclerView(RuntimeEnvironment.getApplication()), RecyclerView.SCROLL_STATE_DRAGGING);

    assertEquals(List.of("snap 3 false", "state " + RecyclerView.SCROLL_STATE_DRAGGING), heard);
  }
}
