package com.braredor.android.yrkad.newui.vendor;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View layout;
    public final int containerWidth;

    public WidthAnimatorListener(RelativeLayout layout, int containerWidth) {
        this.layout = layout;
        this.containerWidth = containerWidth;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int w = (int) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        mlp.width = w;
        // Keeps the view centred as its width changes: container 1080, width 600 gives leftMargin
        // 240. The layout params must be MarginLayoutParams or the cast throws.
        mlp.leftMargin = (int) ((containerWidth - w) * 0.5f);
        layout.setLayoutParams(mlp);
    }
}
