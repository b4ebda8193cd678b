/*
 * On each animation frame, sets the view's width to the animator's current integer value and
 * shifts its left margin so the view stays horizontally centered in a container of fixed width.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class CenteredWidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    /**
     * 容器的宽度，用于水平居中
     */
    public final int containerSize;

    public CenteredWidthAnimatorListener(RelativeLayout view, int containerSize) {
        this.view = view;
        this.containerSize = containerSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int targetWidth = (Integer) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The left margin is half the leftover space, truncated: container 720 and width 401 give
        // 159; a width above the container gives a negative margin.
        params.width = targetWidth;
        // 更新leftMargin
        params.leftMargin = (int) ((containerSize - targetWidth) * 0.5f);
        view.setLayoutParams(params);
    }

}
