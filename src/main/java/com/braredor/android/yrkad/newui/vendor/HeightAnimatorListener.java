/*
 * Keeps a view vertically centred while a ValueAnimator changes its height, writing each frame's
 * value into the view's margin layout params.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View layout;
    public final int containerHeight;

    public HeightAnimatorListener(RelativeLayout layout, int containerHeight) {
        this.layout = layout;
        this.containerHeight = containerHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast unboxes an Integer, so the animator must produce int values, as
        // ValueAnimator.ofInt does.
        int h = (int) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        mlp.height = h;
        // Half the unused height goes above the view: containerHeight 1000 and h 600 give a top
        // margin of 200.
        mlp.topMargin = (int) ((containerHeight - h) * 0.5f);
        layout.setLayoutParams(mlp);
    }
}
