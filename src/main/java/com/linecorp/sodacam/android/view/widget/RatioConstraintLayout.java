package com.linecorp.sodacam.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Constraint layout that measures its children at an exact size: a square by default, or one side
 * derived from the other by a ratio. Each setter resets the other ratio to 1, so at most one ratio
 * is active.
 */
public class RatioConstraintLayout extends ConstraintLayout {
    private float widthRatio = 1;
    private float heightRatio = 1;

    public RatioConstraintLayout(Context context) {
        super(context);
    }

    public RatioConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // When both sizes are 0, the children are measured normally and the result is cut down to
        // a square on its smaller side.
        if (maxWidth == 0 && maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int minDimen = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(minDimen, minDimen);
            return;
        }

        int minDimen = 0;
        // If one size is 0, the other is used; otherwise the smaller is used. For example, 300 by
        // 500 gives a 300 square.
        if (maxWidth == 0 || maxHeight == 0) {
            minDimen = Math.max(maxWidth, maxHeight);
        } else {
            minDimen = Math.min(maxWidth, maxHeight);
        }

        // The ratio branches follow only one side and ignore the other limit. For example, height
        // 400 with widthRatio 0.75 gives width 300, and width 300 with heightRatio 1.5 gives
        // height ceil(450) = 450.
        if (widthRatio != 1f) {
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec((int) (maxHeight * widthRatio), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY));
        } else if (heightRatio != 1f) {
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) Math.ceil(maxWidth * heightRatio),
                            View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(minDimen, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(minDimen, View.MeasureSpec.EXACTLY));
        }
    }

    public void setHeightRatio(float heightRatio) {
        widthRatio =  1;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        heightRatio = 1;
        requestLayout();
    }
}
