/*
 * Draws a fast-scroll track and a draggable thumb over a RecyclerView and maps thumb drags to
 * adapter positions. Once setRecyclerView binds the list, its scroll listener shows both views
 * while the list moves and schedules a fade one second after it stops. The same listener moves the
 * thumb in step with the first visible item. onTouchEvent starts a drag only when the track is
 * visible and the touch lands near the thumb. During a drag each move scrolls the list, the list's
 * own touch listener swallows down and move events, and the shared dragging flag keeps scroll
 * callbacks from moving or hiding the thumb.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DensityUtils;
import unnamed.TouchListenerBase;
import unnamed.VisibilityAnimator;

public class RecyclerViewQuickScroll extends FrameLayout {

    /**
     * Fades both views to INVISIBLE over 200 ms. It is posted on track, so track.removeCallbacks
     * in showThumb and scheduleHide cancels a pending fade.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            VisibilityAnimator.animateVisibilityWithDuration(track, View.INVISIBLE, true, 200);
            VisibilityAnimator.animateVisibilityWithDuration(thumb, View.INVISIBLE, true, 200);
        }
    };

    protected ImageView thumb;
    protected View track;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    protected GridLayoutManager layoutManager;
    protected boolean dragging;
    protected int itemCount;
    SwipeListener swipeListener;

    public RecyclerViewQuickScroll(Context context) {
        super(context);
        init();
    }

    public RecyclerViewQuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewQuickScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    static void onScrollActive(RecyclerViewQuickScroll quickScroll) {
        quickScroll.showThumb();
    }

    static void onScrollIdle(RecyclerViewQuickScroll quickScroll) {
        quickScroll.scheduleHide();
    }

    /**
     * Keeps a thumb offset between 10 px and height minus thumb height minus 10 px, which keeps
     * the thumb inside the track's 10 px margins. With a height of 1000 and a thumb of 80, 5
     * becomes 10 and 950 becomes 910.
     */
    private float clampPosition(float x) {
        if (x < 10) {
            return 10f;
        } else if (x > getHeight() - thumb.getHeight() - 10) {
            return getHeight() - thumb.getHeight() - 10;
        }
        return x;
    }

    private void showThumb() {
        // A GONE widget never shows its thumb. Cancelling the pending fade keeps the thumb on
        // screen while scrolling continues.
        if (getVisibility() == GONE) {
            return;
        }
        track.removeCallbacks(hideRunnable);
        VisibilityAnimator.animateVisibility(track, View.VISIBLE, false);
        VisibilityAnimator.animateVisibility(thumb, View.VISIBLE, false);
    }

    private boolean isOnThumb(MotionEvent e) {
        final float y = clampPosition(e.getY());
        final float start = thumb.getTranslationY();
        final float end = thumb.getTranslationY() + thumb.getHeight();
        // The hit zone reaches half a thumb height beyond each end, so a thumb at 300 with height
        // 80 accepts touches from 260 to 420.
        return y >= start - thumb.getHeight() / 2f && y <= end + thumb.getHeight() / 2f;
    }

    /**
     * Builds a 4 dp wide, full-height track inset 10 px top and bottom, then adds the thumb after
     * it so the thumb draws on top. Both views start GONE and first appear when the list's scroll
     * state changes.
     */
    private void init() {
        track = new View(getContext());
        LayoutParams scrollBarContainerLayoutParams = new LayoutParams(DensityUtils.dpToPx(4.0F),
                LayoutParams.MATCH_PARENT);
        scrollBarContainerLayoutParams.topMargin = 10;
        scrollBarContainerLayoutParams.bottomMargin = 10;
        scrollBarContainerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        track.setLayoutParams(scrollBarContainerLayoutParams);

        addView(track);

        thumb = new ImageView(getContext());
        LayoutParams thumbLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        thumbLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        thumb.setLayoutParams(thumbLayoutParams);
        addView(thumb);

        dragging = false;
        thumb.setVisibility(GONE);
        track.setVisibility(GONE);
    }

    /**
     * Schedule thumb to be hidden after a delay
     */
    private void scheduleHide() {
        track.removeCallbacks(hideRunnable);
        // Each call restarts the one-second timer, so the fade runs only after the last idle
        // report.
        track.postDelayed(hideRunnable, 1000);
    }

    /**
     * Helper to set thumb position, handles min and max
     *
     * @param y Y position relative to parent view
     */
    protected void setThumbPosition(float y) {
        float position = clampPosition(y);
        thumb.setTranslationY(position);
    }

    /**
     * Helper to translate a Y position to a RecyclerView scroll position (based on adapter size)
     *
     * @param y Touch event y position
     */
    protected void scrollToTouch(float y) {
        thumb.setSelected(true);
        // The thumb is centred on the finger, and the clamped y as a fraction of the height picks
        // the item. A height of 1000, y of 250 and 40 items give position 10, while y at the very
        // bottom gives 40, which is pulled back to 39.
        float clampedY = Math.max(0, Math.min(y, getHeight()));
        setThumbPosition(clampedY - thumb.getHeight() / 2);
        float percent = (clampedY) / (getHeight());

        int position = (int) (percent * itemCount);
        if (position < 0) {
            position = 0;
        } else if (position >= itemCount) {
            position = (itemCount - 1);
        }

        recyclerView.scrollToPosition(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // itemCount is reread on every event so drags follow adapter changes. With no adapter or
        // no items nothing is consumed, which also keeps scrollToTouch away from an empty range.
        if (adapter == null) {
            return false;
        }
        itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down outside the thumb leaves the gesture to other views,
                // so this view receives no later move or up events for it.
                if (track.getVisibility() == View.VISIBLE && isOnThumb(event)) {
                    scrollToTouch(event.getY());
                    dragging = true;
                    showThumb();
                    // swipeListener is optional, so it is only notified when set.
                    if (swipeListener != null) {
                        swipeListener.onSwipeStateChanged(true);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                scrollToTouch(event.getY());
                return true;
            // Cancel ends the drag the same way as up, but falls through to return false.
            case MotionEvent.ACTION_CANCEL:
                thumb.setSelected(false);
                dragging = false;
                scheduleHide();
                if (swipeListener != null) {
                    swipeListener.onSwipeStateChanged(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                thumb.setSelected(false);
                dragging = false;
                scheduleHide();
                if (swipeListener != null) {
                    swipeListener.onSwipeStateChanged(false);
                }
                return true;
        }

        return false;
    }

    /**
     * Bind the QuickScroll widget to a RecyclerView
     *
     * @param recyclerView RecyclerView
     */
    public void setRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter = recyclerView.getAdapter();
        // Must be called after the list has its adapter and a GridLayoutManager, because both are
        // cached here and any other layout manager type fails this cast.
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        dragging = false;

        recyclerView.setOnTouchListener(new TouchListenerBase() {

            @Override
            public void onTouchBegin() {
                if (swipeListener != null) {
                    swipeListener.onSwipeStart();
                }
            }

            @Override
            public boolean onTouch(View recyclerView, MotionEvent motionEvent) {
                super.onTouch(recyclerView, motionEvent);
                // While the thumb is dragged, consuming down and move keeps the RecyclerView from
                // scrolling itself under the finger.
                return dragging && (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_DOWN);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // During a drag the thumb follows the finger, so scroll state changes neither show
                // nor hide it.
                if (dragging) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle(RecyclerViewQuickScroll.this);
                } else {
                    onScrollActive(RecyclerViewQuickScroll.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // This local count is the number of visible items and shadows the field.
                int itemCount = layoutManager.findLastVisibleItemPosition() - firstPosition + 1;

                if (!dragging && (adapter.getItemCount() - itemCount) > 0) {
                    // Maps the first visible item onto the view height with integer math: 100
                    // items, 20 visible, first item 40 and height 1000 give 1000*40/80 = 500,
                    // which clamping then limits. The guard skips this when all items fit,
                    // avoiding division by zero.
                    setThumbPosition(getHeight() * firstPosition / (adapter.getItemCount() - itemCount));
                }
            }
        });
    }

    public void setScrollBarDrawableResource(int resource) {
        track.setBackgroundResource(resource);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setThumbDrawableResource(int resource) {
        // Sets the thumb's background rather than its image. With WRAP_CONTENT, the drawable's
        // size therefore decides the thumb's size, and with it the clamp bounds and the hit zone.
        thumb.setBackgroundResource(resource);
    }

    /**
     * onSwipeStart fires when a touch begins on the bound list. onSwipeStateChanged gets true when
     * a thumb drag starts and false when it ends by up or cancel.
     */
    public interface SwipeListener {
        void onSwipeStart();

        void onSwipeStateChanged(Boolean swipeState);
    }
}
