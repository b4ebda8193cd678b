package com.linecorp.sodacam.android.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinch-zoom gestures for a ZoomableView: keeps a display matrix (scale and translation) over the
 * view's image bounds, changed by pinch, drag, fling, double tap and animated transforms, and
 * hands every change to the view through onMatrixChanged.
 */
public class PinchZoomController {

	public interface ZoomableView {
		void onMatrixChanged(Matrix matrix);

		int getViewWidth();

		int getViewHeight();

		boolean isReady();
	}

	public interface GestureListener {
	}

	public interface OuterMatrixChangedListener {
		void onOuterMatrixChanged(PinchZoomController controller);
	}

	public interface PinchZoomListener {
		void onPinchZoomChanged(PinchZoomController controller);
	}

	public interface OnZoomChangeListener {
		void onZoomChanged(PinchZoomController controller);
	}

	private final ZoomableView view;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final RectF imageBounds = new RectF();
	private final List<GestureListener> gestureListeners = new ArrayList<>();
	private final List<OuterMatrixChangedListener> outerMatrixChangedListeners = new ArrayList<>();
	private boolean overScrollEnabled = true;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private float minScale = 1f;
	private float maxScale = 4f;
	private boolean flingEnabled = true;
	private boolean autoCenterMode = false;
	private boolean doubleTapSupported = false;
	private Runnable onClickAction;
	private Runnable onLongClickAction;
	private ValueAnimator animator;

	public PinchZoomController(Context context, ZoomableView view) {
		this.view = view;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getCurrentScale();
				float target = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				notifyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				cancelAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				notifyMatrix();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!flingEnabled) {
					return false;
				}
				Matrix end = new Matrix(matrix);
				end.postTranslate(velocityX * 0.2f, velocityY * 0.2f);
				animateTransform(end, 300L);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onClickAction != null) {
					onClickAction.run();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (onLongClickAction != null) {
					onLongClickAction.run();
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!doubleTapSupported) {
					return false;
				}
				Matrix end = new Matrix();
				if (getCurrentScale() <= minScale) {
					end.set(matrix);
					float target = Math.min(maxScale, getCurrentScale() * 2f);
					end.postScale(target / getCurrentScale(), target / getCurrentScale(), e.getX(), e.getY());
				}
				animateTransform(end, 300L);
				return true;
			}
		});
	}

	private void notifyMatrix() {
		view.onMatrixChanged(matrix);
		for (OuterMatrixChangedListener listener : new ArrayList<>(outerMatrixChangedListeners)) {
			listener.onOuterMatrixChanged(this);
		}
	}

	public void addOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
		if (listener != null && !outerMatrixChangedListeners.contains(listener)) {
			outerMatrixChangedListeners.add(listener);
		}
	}

	public void removeOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
		outerMatrixChangedListeners.remove(listener);
	}

	/**
	 * With overscroll off, a gesture's end pulls the shown image back so that it leaves no gap at
	 * a view edge it covers (and centres it on an axis where it is smaller than the view).
	 */
	public void setOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	public boolean isOverScrollEnabled() {
		return overScrollEnabled;
	}

	private void clampToView() {
		RectF rect = getDisplayRect();
		float viewWidth = view.getViewWidth();
		float viewHeight = view.getViewHeight();
		float dx;
		if (rect.width() < viewWidth) {
			dx = viewWidth / 2f - rect.centerX();
		} else {
			dx = rect.left > 0f ? -rect.left : (rect.right < viewWidth ? viewWidth - rect.right : 0f);
		}
		float dy;
		if (rect.height() < viewHeight) {
			dy = viewHeight / 2f - rect.centerY();
		} else {
			dy = rect.top > 0f ? -rect.top : (rect.bottom < viewHeight ? viewHeight - rect.bottom : 0f);
		}
		if (dx != 0f || dy != 0f) {
			matrix.postTranslate(dx, dy);
			notifyMatrix();
		}
	}

	/** Tells the view and the matrix listeners about the current matrix over new image bounds. */
	public void applyImageBounds() {
		notifyMatrix();
	}

	/**
	 * Centres the shown image on each axis where it is smaller than the view.
	 */
	private void centerIfNeeded() {
		RectF rect = getDisplayRect();
		float dx = rect.width() < view.getViewWidth() ? view.getViewWidth() / 2f - rect.centerX() : 0f;
		float dy = rect.height() < view.getViewHeight() ? view.getViewHeight() / 2f - rect.centerY() : 0f;
		if (dx != 0f || dy != 0f) {
			matrix.postTranslate(dx, dy);
			notifyMatrix();
		}
	}

	public boolean handleTouch(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (autoCenterMode && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			centerIfNeeded();
		}
		if (!overScrollEnabled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			clampToView();
		}
		return true;
	}

	public void onReady() {
		notifyMatrix();
	}

	public void reset() {
		cancelAnimation();
		matrix.reset();
		notifyMatrix();
	}

	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		return direction < 0 ? rect.left < 0f : rect.right > view.getViewWidth();
	}

	public boolean canScrollVertically(int direction) {
		RectF rect = getDisplayRect();
		return direction < 0 ? rect.top < 0f : rect.bottom > view.getViewHeight();
	}

	public float getCurrentScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getScale() {
		return getCurrentScale();
	}

	public Vector2 getCurrentTranslation() {
		matrix.getValues(values);
		return new Vector2(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
	}

	public Vector2 getTranslation() {
		return getCurrentTranslation();
	}

	public RectF getImageBounds() {
		return imageBounds;
	}

	public void setImageBounds(RectF bounds) {
		imageBounds.set(bounds);
	}

	/**
	 * The shown image bounds, written into out (or a new rect when out is null).
	 */
	public RectF getImageBound(RectF out) {
		RectF rect = out != null ? out : new RectF();
		rect.set(imageBounds);
		return mapRect(rect);
	}

	public RectF getImageBounds(RectF out) {
		return getImageBound(out);
	}

	/** The unzoomed image bounds, the base that the zoom matrix maps. */
	public RectF getBaseRect() {
		return imageBounds;
	}

	/** True while a pinch is in progress or a zoom animation runs. */
	public boolean isZooming() {
		return scaleDetector.isInProgress() || (animator != null && animator.isRunning());
	}

	public RectF getDisplayRect() {
		return getImageBound(null);
	}

	public RectF mapRect(RectF rect) {
		matrix.mapRect(rect);
		return rect;
	}

	public void getDisplayMatrix(Matrix out) {
		out.set(matrix);
	}

	public void getDrawMatrix(Matrix out) {
		out.set(matrix);
	}

	public void getMatrix(Matrix out) {
		out.set(matrix);
	}

	/**
	 * The scale at which the image bounds fit inside the view.
	 */
	public float getInnerScale() {
		if (imageBounds.isEmpty()) {
			return 1f;
		}
		return Math.min(view.getViewWidth() / imageBounds.width(), view.getViewHeight() / imageBounds.height());
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setFlingEnabled(boolean enabled) {
		flingEnabled = enabled;
	}

	public void setAutoCenterMode(boolean autoCenter) {
		autoCenterMode = autoCenter;
	}

	public void setDoubleTapSupported(boolean supported) {
		doubleTapSupported = supported;
	}

	public void setOnClickAction(Runnable action) {
		onClickAction = action;
	}

	public void setOnLongClickAction(Runnable action) {
		onLongClickAction = action;
	}

	public void addGestureListener(GestureListener listener) {
		if (!gestureListeners.contains(listener)) {
			gestureListeners.add(listener);
		}
	}

	public void removeGestureListener(GestureListener listener) {
		gestureListeners.remove(listener);
	}

	/**
	 * Moves the matrix to endPos over duration, value by value.
	 */
	public void animateTransform(final Matrix endPos, long duration) {
		cancelAnimation();
		final float[] start = new float[9];
		final float[] end = new float[9];
		final float[] current = new float[9];
		matrix.getValues(start);
		endPos.getValues(end);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(animation -> {
			float fraction = (float) animation.getAnimatedValue();
			for (int i = 0; i < 9; i++) {
				current[i] = start[i] + (end[i] - start[i]) * fraction;
			}
			matrix.setValues(current);
			notifyMatrix();
		});
		animator.start();
	}

	public void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
