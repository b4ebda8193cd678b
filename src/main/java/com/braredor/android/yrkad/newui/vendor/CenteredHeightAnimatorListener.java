/*
 * On each animation frame, sets the view's height to the animator's current integer value and
 * shifts its top margin so the view stays vertically centered in a container of fixed height.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class CenteredHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    /**
     * 容器的高度，用于垂直居中
     */
    public final int containerSize;

    public CenteredHeightAnimatorListener(RelativeLayout view, int containerSize) {
        this.view = view;
        this.containerSize = containerSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int targetHeight = (Integer) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The top margin is half the leftover space, truncated: container 1000 and height 600 give
        // 200; a height above the container gives a negative margin.
        params.height = targetHeight;
        // 更新topMargin
        params.topMargin = (int) ((containerSize - targetHeight) * 0.5f);
        view.setLayoutParams(params);
    }

}
