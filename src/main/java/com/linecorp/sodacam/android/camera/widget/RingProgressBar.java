/*
 * Draws a circular progress indicator: a translucent full ring as the track, with a white arc over
 * it whose sweep follows the progress value. It measures to 48dp unless the parent's measure spec
 * fixes another size, and a progress change only schedules a redraw.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DensityUtils;

/**
 * A ring that fills clockwise from the top as the progress (0 to 100) grows.
 */
public class RingProgressBar extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();
	private final int ringSize = DensityUtils.dp(48f);
	private int progress;

	public RingProgressBar(Context context) {
		this(context, null);
	}

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float strokeWidth = DensityUtils.dp(3f);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setColor(0x4DFFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.WHITE);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// The value is not clamped; each unit adds 3.6 degrees of sweep, so 100 closes the ring.
		invalidate();
	}

	/**
	 * Takes effect on the next layout pass; the view must sit in a parent with margin params.
	 */
	public void setBottomMargin(int margin) {
		((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = margin;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(ringSize, widthMeasureSpec), resolveSize(ringSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke straddles the arc path, so insetting by half its width keeps the stroke
		// inside the view: a 3dp stroke gives a 1.5dp inset.
		float inset = trackPaint.getStrokeWidth() / 2f;
		ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(ringBounds, 0f, 360f, false, trackPaint);
		// -90 starts the arc at the top; progress 25 sweeps 90 degrees clockwise, ending at the
		// right side.
		canvas.drawArc(ringBounds, -90f, 360f * progress / 100f, false, progressPaint);
	}
}
