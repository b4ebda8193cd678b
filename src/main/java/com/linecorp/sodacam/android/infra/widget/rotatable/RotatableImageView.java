/*
 * An ImageView that hands all of its drawing to a RotatableImageHelper and can add one extra
 * drawable state given as an integer. Orientation and fit-to-screen settings go straight to the
 * helper. setStateIdx triggers refreshDrawableState, which calls onCreateDrawableState to merge
 * the stored state.
 */
package com.linecorp.sodacam.android.infra.widget.rotatable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.linecorp.sodacam.android.infra.widget.rotatable.RotatableImageHelper;

public class RotatableImageView extends ImageView {

    private int stateIdx;
    RotatableImageHelper orientationHelper = new RotatableImageHelper(this);

    public RotatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatableImageView(Context context) {
        super(context);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserve extra space for the custom state
        final int[] states = super.onCreateDrawableState(extraSpace + 2);
        if (stateIdx > 0) {
            // A stateIdx of 0 or less adds nothing, so 0 means no custom state; the two reserved
            // slots leave room for the merged value.
            mergeDrawableStates(states, new int[]{stateIdx});
        }
        return states;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own onDraw is not called here, so everything that appears on screen depends
        // on what the helper draws.
        orientationHelper.onDraw(canvas);
    }

    public void setFitToScreenFlag(boolean fitToScreen) {
        orientationHelper.setFitToScreenFlag(fitToScreen);
    }

    public void setOrientation(int newOrientation, boolean animateChanges) {
        orientationHelper.setOrientation(newOrientation, animateChanges);
    }

    public void setStateIdx(int stateIdx) {
        if (this.stateIdx == stateIdx) {
            return;
        }

        this.stateIdx = stateIdx;
        refreshDrawableState();
    }

}
