/*
 * A LinearLayoutManager whose smooth scrolls either bring the target item's center to the list's
 * center, shifted by a set offset, or snap the item's start edge to the list's start. The
 * centerScroll flag chooses between the two at the moment smoothScrollToPosition is called. Each
 * call builds a new scroller, so changes to the flag or the offset only affect later scrolls. The
 * class also turns off predictive item animations, logs instead of rethrowing index errors during
 * layout, and can block horizontal scrolling through setScrollEnabled.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
  private boolean centerScroll = true;
  /**
   * Pixels subtracted from the centering distance. Each new CenterSmoothScroller copies it when it
   * is built, so changing it does not alter a scroll that is already running.
   */
  private int centerOffset = 0;

  public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setCenterOffset(int offset) {
    this.centerOffset = offset;
  }
  /** The AI face screen's name for setCenterScroll: smooth scrolls center the item (true) or snap it to the start. */
  public void setItemCentering(boolean centering) {
    setCenterScroll(centering);
  }

  public void setCenterScroll(boolean centerScroll) {
    this.centerScroll = centerScroll;
  }

  // swallows the IndexOutOfBoundsException RecyclerView may throw during layout
  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      // Only IndexOutOfBoundsException is caught; that layout pass is left as far as it got, and
      // any other exception still propagates.
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      Log.e(CenterLayoutManager.class.getSimpleName(), "IndexOutOfBoundsException in RecyclerView happens");
    }
  }

  /**
   * Returning false makes RecyclerView skip the pre-layout pass that predictive item animations
   * need.
   */
  @Override public boolean supportsPredictiveItemAnimations() {
    return false;
  }

  @Override public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
      int position) {
    RecyclerView.SmoothScroller smoothScroller = this.centerScroll ? new CenterSmoothScroller(recyclerView.getContext(), centerOffset)
        : new LinearSmoothScroller(recyclerView.getContext()) {
          @Override protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
          }
        };
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  private static class CenterSmoothScroller extends LinearSmoothScroller {
    int scrollOffset;

    CenterSmoothScroller(Context context, int scrollOffset) {
      super(context);
      this.scrollOffset = scrollOffset;
    }

    @Override public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
        int snapPreference) {
      // This is the distance that moves the view's midpoint onto the box's midpoint;
      // snapPreference is ignored. Example: box 0..1000 and view 100..300 give dt = 500 - 200 =
      // 300. An offset of 20 gives 280, so the item stops 20 px before the exact center.
      int dt = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
      return dt - scrollOffset;
    }

    @Override protected int calculateTimeForScrolling(int dx) {
      int calculateTimeForScrolling = super.calculateTimeForScrolling(dx);
      return calculateTimeForScrolling;
    }

    @Override public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
      // MILLISECONDS_PER_INCH
      return 100f / displayMetrics.densityDpi;
    }
  }

  /**
   * Only horizontal scrolling is gated by this flag; canScrollVertically is left to the base
   * class.
   */
  private boolean scrollEnabled = true;

  public void setScrollEnabled(boolean scrollEnabled) {
    this.scrollEnabled = scrollEnabled;
  }

  // Scrolls only while setScrollEnabled has left scrolling on.
  @Override public boolean canScrollHorizontally() {
    return scrollEnabled && super.canScrollHorizontally();
  }


}
