/*
 * A RelativeLayout that splits one vertical drag between moving an inner panel, through its top
 * margin, and scrolling that panel's own content. A DoubleScrollListener supplies the panel, its
 * scroll position and its scrolling. A GestureDetectorCompat feeds onScroll and onFling. Scroll
 * steps move the margin until the panel reaches its top (hideThreshold); after that, drags below
 * the panel's header scroll the content. On release or fling the margin animates to one of three
 * stops: fully up, half the adjusted height, or fully down, which ends with exitEnd.
 * setDoubleScrollListener must be called before any touch or animation, because every path
 * dereferences listener.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import unnamed.AnimationEndListener;
import unnamed.DensityUtils;
import unnamed.ScreenInsets;

public class DoubleScrollLayout extends RelativeLayout implements GestureDetector.OnGestureListener {

    public interface DoubleScrollListener {
        public int getScrollY();

        public View getInnerView();

        public void scrollBy(int x, int y);

        public void fling(int velocityY);

        public void exitStart();

        public void exitEnd();
    }

    /**
     * getAdjustedHeight gives the fully lowered margin, and the half-height and fraction
     * thresholds are derived from it.
     */
    private ScreenInsets layoutMetrics = new ScreenInsets(getContext());
    private GestureDetectorCompat gestureDetector;
    private boolean innerScrolling;
    /**
     * True when the last scroll step went to the content, false when it moved the margin. onFling
     * and handleTouchUp only settle the margin when it is false.
     */
    private boolean innerConsumed = true;
    /**
     * A negative value, -5 dp, which is the highest margin the panel may reach.
     */
    private int hideThreshold;
    /**
     * Set once a drag has moved the margin, so later steps keep moving it even when the finger is
     * above the panel. Fling settling and release clear it.
     */
    private boolean draggingOuter = false;
    DoubleScrollListener listener;
    /**
     * While true, new margin animations are refused and onScroll ignores drags.
     */
    boolean animating = false;

    public DoubleScrollLayout(Context context) {
        super(context);
        initGestures();
    }

    public DoubleScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    public DoubleScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    private void animateTopMargin(float start, float end) {
        if (animating) {
            return;
        }
        animating = true;
        // finish is true only when the target equals the fully lowered margin. If the panel is
        // already at or below that point, no animation runs and exitEnd is called at once.
        final boolean finish = (end == layoutMetrics.getAdjustedHeight());
        if (start >= layoutMetrics.getAdjustedHeight() && finish) {
            animating = false;
            listener.exitEnd();
            return;
        }

        TopMarginAnimation anim = new TopMarginAnimation(listener.getInnerView(), start, end);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // exitStart fires when a closing animation begins and exitEnd fires when it ends.
                // Animations to other stops fire neither.
                if (finish) {
                    listener.exitStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (finish) {
                    listener.exitEnd();
                }
            }
        });

        listener.getInnerView().startAnimation(anim);
    }

    private void initGestures() {
        this.gestureDetector = new GestureDetectorCompat(getContext(), this);
        gestureDetector.setIsLongpressEnabled(false);
        hideThreshold = -DensityUtils.dpToPx(5.0f);
    }

    private boolean isTouchInInner(MotionEvent ev) {
        LayoutParams lp = (LayoutParams) listener.getInnerView().getLayoutParams();
        // A touch counts as inside the panel once its y, in this layout's coordinates, is below
        // the panel's top margin.
        return ev.getY() > lp.topMargin;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!isTouchInInner(e2) && !draggingOuter) {
            return false;
        }

        // Mostly horizontal moves are left unhandled for the children.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            return false;
        }
        if (animating) {
            return false;
        }
        LayoutParams lp = (LayoutParams) listener.getInnerView().getLayoutParams();
        // inner view fully expanded, touch below its 56dp header and inner content scrollable
        boolean scrollInner = lp.topMargin <= hideThreshold
                && e2.getY() > lp.topMargin + DensityUtils.dpToPx(56.0f)
                && (listener.getScrollY() > 0 || distanceY > 0);
        // distanceY is the previous y minus the current y, so it is positive when the finger moves
        // up. Upward drags always scroll the content. Downward drags scroll it only while it is
        // scrolled down; once it is at 0, they fall through to moving the margin.
        if (scrollInner || innerScrolling) {
            innerConsumed = true;
            listener.scrollBy(0, (int) distanceY);
        } else {
            innerConsumed = false;
            draggingOuter = true;
            // The panel follows the finger: moving up 20 px gives distanceY 20 and a margin 20 px
            // smaller. Only the top limit is clamped here.
            lp.topMargin = (int) (lp.topMargin - distanceY);
            if (lp.topMargin < hideThreshold) {
                lp.topMargin = hideThreshold;
            }
            listener.getInnerView().setLayoutParams(lp);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!isTouchInInner(e2)) {
            return false;
        }
        // For margin drags the stop depends on position and direction. Above the half point with
        // upward velocity (negative) goes fully up, below it with downward velocity goes fully
        // down, and anything else goes to half. Example: height 2000, margin 800 and velocityY
        // -3000 end at hideThreshold.
        if (!innerConsumed && !innerScrolling) {
            LayoutParams lp = (LayoutParams) listener.getInnerView().getLayoutParams();
            int collaspedHeight = layoutMetrics.getAdjustedHeight() / 2;

            int end = collaspedHeight;

            if (lp.topMargin < collaspedHeight && velocityY < 0) {
                end = hideThreshold;
            } else if (lp.topMargin > collaspedHeight && velocityY > 0) {
                end = layoutMetrics.getAdjustedHeight();
            }
            draggingOuter = false;
            animateTopMargin(lp.topMargin, end);
        } else {
            // Velocity is negated because a downward fling, with positive velocityY, must scroll
            // the content toward its top.
            listener.fling((int) (-velocityY));

        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The detector sees every event, including DOWN, so it knows where each gesture starts.
        // DOWN is never intercepted, so children get the first touch; later events are taken over
        // once onScroll or onFling handles them.
        boolean consumed = gestureDetector.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return consumed;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed;
        int action = event.getActionMasked();
        boolean isActionEnd = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        consumed = gestureDetector.onTouchEvent(event);
        // handleTouchUp runs only when the detector did not consume the release, so a release
        // taken by onFling is not settled twice.
        if (!consumed && isActionEnd) {
            consumed = handleTouchUp(event);
        }
        return consumed;
    }

    public boolean handleTouchUp(MotionEvent event) {
        LayoutParams lp = (LayoutParams) listener.getInnerView().getLayoutParams();
        // A release above the panel with no margin drag sends the panel fully down.
        if (!isTouchInInner(event) && !draggingOuter) {
            snapBack();
            draggingOuter = false;
            return true;
        }
        if (innerConsumed) {
            draggingOuter = false;
            return false;
        }
        draggingOuter = false;
        int collaspedHeight = layoutMetrics.getAdjustedHeight() / 2;
        int end = collaspedHeight;
        // Release stops follow fractions of the height. With height 1200, a margin over 800 goes
        // fully down, under 300 goes fully up, and anything else goes to 600.
        if (lp.topMargin > layoutMetrics.getAdjustedHeight() * 2 / 3) {
            end = layoutMetrics.getAdjustedHeight();
        } else if (lp.topMargin < layoutMetrics.getAdjustedHeight() / 4) {
            end = hideThreshold;
        }
        animateTopMargin(lp.topMargin, end);
        return true;
    }

    public void snapBack() {
        LayoutParams lp = (LayoutParams) listener.getInnerView().getLayoutParams();
        animateTopMargin(lp.topMargin, layoutMetrics.getAdjustedHeight());

    }

    public void onDragOffset(float currentOffset) {
        LayoutParams lp = (LayoutParams) listener.getInnerView().getLayoutParams();
        lp.topMargin = layoutMetrics.getAdjustedHeight();
        // currentOffset is the fraction to raise from the bottom: 0 targets the bottom, which
        // counts as finishing; 0.5 targets half; 1 targets margin 0. The margin is first placed at
        // the bottom so the animation starts there.
        animateTopMargin(layoutMetrics.getAdjustedHeight(), layoutMetrics.getAdjustedHeight() * (1 - currentOffset));
    }

    public void setDoubleScrollListener(DoubleScrollListener listener) {
        this.listener = listener;
    }

    public static class TopMarginAnimation extends Animation {
        private View targetView;
        private float startMargin;
        private float endMargin;

        public TopMarginAnimation(View target, float start, float end) {
            super();
            // Each animation lasts 200 ms with a decelerating curve.
            initAnimation(target, start, end, 200);
        }

        private void initAnimation(View target, float start, float end, long duration) {
            this.targetView = target;
            this.endMargin = end;
            this.startMargin = start;
            setDuration(duration);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float offset = endMargin - startMargin;
            LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
            // Each frame writes the interpolated margin into the view's layout params and requests
            // layout, so the final value stays after the animation ends.
            lp.topMargin = (int) (offset * interpolatedTime + startMargin);
            targetView.requestLayout();
        }

    }
}
