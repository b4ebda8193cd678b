/*
 * Stand-in for the Yrk ad SDK's bounded layout (com.braredor.android.yrkad.view.AdMaxWHLayout):
 * serves no ad. A FrameLayout whose height is held to the maximum that is set.
 */
package com.braredor.android.yrkad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdMaxWHLayout extends FrameLayout {
    private int maxHeight;

    public AdMaxWHLayout(Context context) {
        super(context);
    }

    public AdMaxWHLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
