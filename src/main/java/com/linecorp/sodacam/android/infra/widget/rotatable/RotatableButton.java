/*
 * A Button whose content is drawn turned by the angle its OrientationAnimator reports, and which
 * can add one extra drawable state given as an integer. setOrientation passes the target to the
 * animator, onDraw reads the current angle back on each draw, and setStateIdx reaches
 * onCreateDrawableState through refreshDrawableState.
 */
package com.linecorp.sodacam.android.infra.widget.rotatable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.linecorp.sodacam.android.infra.widget.rotatable.OrientationAnimator;

public class RotatableButton extends Button {

    private int stateIdx = 0;
    OrientationAnimator orientationHelper = new OrientationAnimator(this);

    public RotatableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatableButton(Context context) {
        super(context);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserve extra space for the custom state
        final int[] states = super.onCreateDrawableState(extraSpace + 2);
        if (stateIdx > 0) {
            // mergeDrawableStates copies the value into the first free slot that the reserved
            // space leaves; a stateIdx of 0 or less adds nothing, so 0 means no custom state.
            mergeDrawableStates(states, new int[]{stateIdx});
        }
        return states;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float angle = orientationHelper.getCurrentAngle();
        // Rotating by the negative angle about the measured centre turns the content in place; on
        // a 100x40 button the pivot is (50, 20).
        canvas.rotate(-angle, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        super.onDraw(canvas);
    }

    public void setOrientation(int newOrientation, boolean animateChanges) {
        orientationHelper.setOrientation(newOrientation, animateChanges);
    }

    public void setStateIdx(int stateIdx) {
        // Skipping an unchanged value avoids rebuilding the drawable state for nothing.
        if (this.stateIdx == stateIdx) {
            return;
        }

        this.stateIdx = stateIdx;
        refreshDrawableState();
    }
}
