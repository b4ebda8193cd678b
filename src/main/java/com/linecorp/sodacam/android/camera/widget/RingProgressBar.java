package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100, over a faint track.
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress;

    public RingProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x33ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xffffffff);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The margin below the ring in its parent's layout.
     */
    public void setBottomMargin(int bottomMargin) {
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = bottomMargin;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        ringRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        canvas.drawArc(ringRect, -90, 360f * progress / MAX, false, progressPaint);
    }
}
