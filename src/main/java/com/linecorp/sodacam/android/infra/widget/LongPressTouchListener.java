/*
 * Touch listener that tells a long press from a swipe. ACTION_DOWN records the point and time,
 * bumps downCount and posts a LongPressCheckTask on the main looper after the platform long-press
 * timeout. ACTION_MOVE compares the squared distance from the down point with a per-direction
 * threshold and, once it is exceeded, sets pressCancelled so the pending check does nothing.
 * Horizontal moves also call onSwipeRight or onSwipeLeft. pressCancelled and downCount are the
 * state shared with LongPressCheckTask.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.DensityUtils;

public class LongPressTouchListener implements View.OnTouchListener {

    /**
     * Compared against squared pixel distances, not plain distances, in both the move and up
     * branches.
     */
    public static final int MOVE_THRESHOLD = DensityUtils.dpToPx(400);

    static {
        DensityUtils.dpToPx(9000);
        DensityUtils.dpToPx(30000);
    }

    private Point downPoint = new Point();
    boolean pressCancelled = false;
    private long downTime = 0; // platform tick count (elapsedRealtime)

    // incremented on every ACTION_DOWN so that a stale long-press check is ignored
    int downCount = 0;

    /**
     * All four direction thresholds start equal to MOVE_THRESHOLD through this chain of
     * assignments.
     */
    private int rightThreshold = MOVE_THRESHOLD;
    private int downThreshold = rightThreshold;
    private int leftThreshold = downThreshold;
    private int upThreshold = leftThreshold;

    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (MotionEvent.ACTION_DOWN == action) {
            pressCancelled = false;
            downPoint.x = x;
            downPoint.y = y;
            downTime = SystemClock.elapsedRealtime();

            ++downCount;
            // Posted tasks are never removed; a task left over from an earlier down sees a
            // different downCount and does nothing.
            handler.postDelayed(new LongPressCheckTask(this, downCount), longPressTimeout);
        } else if (MotionEvent.ACTION_MOVE == action) {
           if (!pressCancelled) {
               int xSquare = downPoint.x - x;
               int ySquare = downPoint.y - y;
               // Squared distance; for example, 30 px across and 40 px down gives 900 + 1600 =
               // 2500.
               int dist = xSquare * xSquare + ySquare * ySquare;
               // Mostly vertical moves only cancel; mostly horizontal ones also report a swipe,
               // with a positive xSquare (finger now left of the down point) calling onSwipeRight.
               if (Math.abs(xSquare) < Math.abs(ySquare)) {
                   if (ySquare > 0) {
                       if (downThreshold < dist) {
                           pressCancelled = true;
                       }
                   } else {
                       if (upThreshold < dist) {
                           pressCancelled = true;
                       }
                   }
               } else {
                   if (xSquare > 0) {
                       if (rightThreshold < dist) {
                           pressCancelled = true;
                           onSwipeRight();
                       }
                   } else {
                       if (leftThreshold < dist) {
                           pressCancelled = true;
                           onSwipeLeft();
                       }
                   }
               }
           }
        } else if (MotionEvent.ACTION_UP == action) {
            if (!pressCancelled) {
                pressCancelled = true;
                int xSquare = downPoint.x - x;
                int ySquare = downPoint.y - y;
                int dist = xSquare * xSquare + ySquare * ySquare;
                if (MOVE_THRESHOLD > dist) {
                    long timeDiff = SystemClock.elapsedRealtime() - downTime;
                    if (longPressTimeout < timeDiff) {
                    }
                }
            }
        }

        return true; // consume every event
    }

    public void onLongPress() {
        // default implementation : do nothing
    }

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeLeft() {
        throw null;
    }
}
