/*
 * Extends ViewPager so every touch passes through a single-pointer detector before normal paging.
 * The detector records where a one-finger touch goes down and drops it if the finger drifts
 * sideways more than 120 px or moves upward. On release it checks for a downward stroke longer
 * than 50 dp that is steeper than the ratio threshold. canSwipe gates both the start and the final
 * check, and the locked flag, when true, makes the pager ignore all touches.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import unnamed.DensityUtils;

/**
 * ViewPager that tracks single-pointer touches to detect vertical swipes.
 * No listener is notified when a swipe is detected.
 */
public class VerticalSwipeViewPager extends ViewPager {
    private boolean locked = false;

    private final SwipeTouchListener touchHandler = new SwipeTouchListener();

    public VerticalSwipeViewPager(Context context) {
        super(context);
    }

    public VerticalSwipeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean canSwipe() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        // The detector runs first and its result is ignored, so paging behaves as in ViewPager
        // whatever the detector finds.
        touchHandler.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setVerticalSwipeListener(VerticalSwipeListener listener) {
    }

    private class SwipeTouchListener implements OnTouchListener {
        private final float ratioThreshold = 0.6f;
        /**
         * Distances are compared in pixels: the minimum stroke scales with screen density, while
         * the horizontal drift limit is a fixed 120 px.
         */
        private final int minSwipeDistance = DensityUtils.dpToPx(50.0F);
        private final int maxHorizontalDrift = 120;
        private PointF startPoint;

        public void onMove(MotionEvent ev) {
            if (startPoint == null) {
                return;
            }

            if (ev.getPointerCount() != 1) {
                return;
            }

            // Cancel swipe if user moved too much on the horizontal axis
            if (Math.abs(startPoint.x - ev.getX()) > maxHorizontalDrift) {
                startPoint = null;
                return;
            }

            // Any upward movement drops the start point, so only strokes that keep moving down can
            // count.
            if (ev.getY() < startPoint.y) {
                startPoint = null;
            }
        }

        public void onDown(MotionEvent ev) {
            if (!canSwipe()) {
                return;
            }

            startPoint = new PointF(ev.getX(), ev.getY());
        }

        public void onUp(MotionEvent ev) {
            if (startPoint == null) {
                return;
            }

            float diffX = Math.abs(ev.getX() - startPoint.x);
            float diffY = Math.abs(ev.getY() - startPoint.y);

            // diffY / diffX is float division, so a perfectly vertical stroke gives infinity and
            // passes the ratio test. Requiring diffY above the minimum rules out zero over zero.
            if (diffY > minSwipeDistance && diffY / diffX > ratioThreshold && canSwipe()) {
                // Vertical swipe detected; nothing is notified.
            }
            startPoint = null;
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // In case there's a multi-touch on the screen our detector shouldn't be used
            if (ev.getPointerCount() != 1) {
                startPoint = null;
                return false;
            }

            // Masking strips the pointer index bits so pointer actions match their constants.
            // Every action is reported as handled.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN: {
                    onDown(ev);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    onMove(ev);
                    return true;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    onUp(ev);
                    return true;
                }
            }
            return true;
        }
    }

    public interface VerticalSwipeListener {
    }
}
