/*
 * Linear layout that shrinks one target child while it is pressed and scales it back to full size
 * on release or cancel. The target is found once by the id from PressTargetIdProvider. Without a
 * provider, or when the id matches no view, touches are dispatched normally.
 */
package com.linecorp.sodacam.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.sodacam.android.utils.anim.ScaleAnimationUtils;

public class PressedScaleLinearLayout extends LinearLayout{

    public interface PressTargetIdProvider {
        int getPressTargetId();
    }

    public PressedScaleLinearLayout(Context context) {
        super(context);
    }

    public PressedScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean targetResolved = false;
    private View scaleTarget;
    private PressTargetIdProvider targetIdProvider;
    /**
     * This is the scale applied on press; setScale changes it for later presses.
     */
    private float pressedScale = 0.9f;

    public void setScale(float scale) {
        pressedScale = scale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(targetIdProvider == null) {
            return super.dispatchTouchEvent(ev);
        }

        // The lookup runs at most once. A failed lookup is not retried, and a provider set after
        // the first touch does not trigger a new lookup.
        if(scaleTarget == null && !targetResolved) {
            scaleTarget = findViewById(targetIdProvider.getPressTargetId());
            targetResolved = true;
        }

        if(scaleTarget == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ScaleAnimationUtils.startScaleAnimation(scaleTarget, pressedScale, null, 100);
                // Children still get the down event, but returning true makes sure this layout
                // receives the rest of the gesture, including the up or cancel that restores the
                // scale.
                super.dispatchTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ScaleAnimationUtils.startScaleAnimation(scaleTarget, 1f, null, 100);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(PressTargetIdProvider listener){
        this.targetIdProvider = listener;
    }
}
