/*
 * The view keeps an OrientationAnimator that setOrientation drives, and onDraw turns the canvas by
 * the animator's current angle before the normal text drawing.
 */
package com.linecorp.sodacam.android.infra.widget.rotatable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.linecorp.sodacam.android.infra.widget.rotatable.OrientationAnimator;

/**
 * TextView that is drawn rotated by its own orientation, independent of the system orientation.
 * It is measured as a square so the rotated text stays inside its bounds.
 */
public class RotatableTextView extends AppCompatTextView {

    OrientationAnimator orientationHelper = new OrientationAnimator(this);

    public RotatableTextView(Context context) {
        super(context);
    }

    public RotatableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int newOrientation, boolean animateChanges) {
        orientationHelper.setOrientation(newOrientation, animateChanges);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float angle = orientationHelper.getCurrentAngle();
        // The canvas is turned by the negative angle about the centre of the measured, square box,
        // so the text spins in place.
        canvas.rotate(-angle, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the text normally; the second forces both sides to the larger
        // result, so a 120x40 measurement becomes 120x120 and the text still fits after a quarter
        // turn.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
    }

}
