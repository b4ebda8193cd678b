/*
 * Shows a bitmap center-cropped inside a circle and turned by the angle an OrientationAnimator
 * reports. setImageBitmap stores the bitmap, and onSizeChanged stores the view size in two
 * rectangles. Each onDraw rebuilds the image matrix from these and rotates it about the view
 * center. It then draws into an offscreen layer: a circle is painted first and the bitmap is
 * composited onto it with SRC_IN, so only pixels inside the circle remain. Without a usable bitmap
 * the normal ImageView drawing is used.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.DensityUtils;
import com.linecorp.sodacam.android.infra.widget.rotatable.OrientationAnimator;

public class CircleImageView extends AppCompatImageView {

	/**
	 * Both rectangles keep a zero origin; onSizeChanged sets only their right and bottom, so after
	 * layout they span the whole view.
	 */
	Rect bitmapBounds = new Rect();
	RectF layerBounds = new RectF();

	Matrix imageMatrix = new Matrix();

	Bitmap bitmap;
	Paint bitmapPaint;
	Paint circlePaint;

	OrientationAnimator orientationHelper;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		orientationHelper = new OrientationAnimator(this);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		bitmapPaint.setColor(0xffff0000);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0);

		// A recycled bitmap can't be drawn, so this case falls back to ImageView's own drawing, as
		// does an image set through any other setter.
		if (bitmap == null || bitmap.isRecycled()) {
			super.onDraw(canvas);
			return;
		}

		int rotation = orientationHelper.getCurrentAngle();
		imageMatrix.reset();
		DensityUtils.computeCenterCropMatrix(imageMatrix, bitmap, bitmapBounds);
		// Turns the image opposite to the reported angle, about the view center; e.g. a 100x100
		// view at angle 90 gives postRotate(-90, 50, 50).
		imageMatrix.postRotate(-rotation, bitmapBounds.right / 2, bitmapBounds.bottom / 2);

		// The layer lets SRC_IN composite against the circle alone rather than against what the
		// parent already drew; restoreToCount merges it back.
		int count = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);

		// The circle acts as a mask: the bitmap is drawn with SRC_IN on top of it
		canvas.drawCircle(bitmapBounds.right / 2, bitmapBounds.bottom / 2, bitmapBounds.width() / 2, circlePaint);
		canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);

		canvas.restoreToCount(count);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		bitmapBounds.right = w;
		bitmapBounds.bottom = h;
		layerBounds.right = w;
		layerBounds.bottom = h;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		DensityUtils.computeCenterCropMatrix(imageMatrix, bm, bitmapBounds);
	}

	/**
	 * onDraw reads the animator's current angle on each frame it draws.
	 */
	public void setOrientation(int orientation, boolean animation) {
		orientationHelper.setOrientation(orientation, animation);
	}
}
