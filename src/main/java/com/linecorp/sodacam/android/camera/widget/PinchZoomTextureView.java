/*
 * A TextureView that passes its touch handling to a PinchZoomController and applies the matrix the
 * controller reports. It keeps two matrices: the one given through setTransform and the one from
 * onMatrixChanged. Both are combined and pushed to the TextureView only while needInvalidate is
 * true. The view registers itself as the one platform surface listener and fans each callback out
 * to a list. Touch events go through a list of touch listeners before reaching the controller.
 * Most other public methods forward straight to the controller.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;

import java.util.ArrayList;
import java.util.List;

public class PinchZoomTextureView extends TextureView implements PinchZoomController.ZoomableView, TextureView.SurfaceTextureListener {

	/**
	 * transformMatrix holds the last setTransform argument, viewMatrix the controller's last
	 * matrix, and combinedMatrix their product, which is rebuilt when either changes.
	 */
	private final Matrix transformMatrix = new Matrix();
	private final Matrix viewMatrix = new Matrix();
	private final Matrix combinedMatrix = new Matrix();

	/**
	 * While false, matrix updates are stored but not applied, so the content keeps its earlier
	 * transform.
	 */
	private boolean needInvalidate = false;

	/**
	 * touchListeners is read and changed only under its own lock.
	 */
	private final List touchListeners = new ArrayList<>();
	private final List surfaceListeners = new ArrayList<>();

	private PinchZoomController gestureController;

	public PinchZoomTextureView(final Context context) {
		this(context, null);
	}

	public PinchZoomTextureView(final Context context, final AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public PinchZoomTextureView(final Context context, final AttributeSet attributeSet, final int defStyle) {
		this(context, attributeSet, defStyle, 0);
		initController();
	}

	public PinchZoomTextureView(final Context context, final AttributeSet attributeSet, final int defStyle, final int defStyleRes) {
		super(context, attributeSet, defStyle, defStyleRes);
		initController();
		// setSurfaceTextureListener is overridden to add to the list, so the platform listener is
		// installed here through super.
		super.setSurfaceTextureListener(this);
	}

	private void initController() {
		gestureController = createController();
	}

	private void dispatchClick(final View.OnClickListener listener) {
		listener.onClick(this);
	}

	private void dispatchLongClick(final View.OnLongClickListener listener) {
		listener.onLongClick(this);
	}

	// The applied transform is the controller's matrix followed by the one set from outside
	private void concatMatrices(){
		combinedMatrix.setConcat(viewMatrix, transformMatrix);
	}

	@Override
	public void onMatrixChanged(Matrix matrix) {
		viewMatrix.set(matrix);
		concatMatrices();
		if (needInvalidate){
			super.setTransform(combinedMatrix);
			invalidate();
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return gestureController.canScrollHorizontally(direction);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return gestureController.canScrollVertically(direction);
	}

	public PinchZoomController getController() {
		return gestureController;
	}

	public float getCurrentScale() {
		return gestureController.getCurrentScale();
	}

	public Vector2 getCurrentTranslation() {
		return gestureController.getCurrentTranslation();
	}

	public RectF getImageBounds() {
		return gestureController.getImageBounds();
	}

	public float getInnerScale() {
		return gestureController.getInnerScale();
	}

	public float getMaxScale() {
		return gestureController.getMaxScale();
	}

	public float getMinScale() {
		return gestureController.getMinScale();
	}

	@Override
	public int getViewHeight() {
		return getMeasuredHeight();
	}

	@Override
	public int getViewWidth() {
		return getMeasuredWidth();
	}

	@Override
	public boolean isReady() {
		return getSurfaceTexture() != null && getWidth() > 0 && getHeight() > 0;
	}

	public void addGestureListener(PinchZoomController.GestureListener listener) {
		gestureController.addGestureListener(listener);
	}

	/**
	 * Duplicates are ignored, and listeners are called in the order added.
	 */
	public void addSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
		if (!surfaceListeners.contains(listener)) {
			surfaceListeners.add(listener);
		}
	}

	/**
	 * index sets the position in call order and must lie between 0 and the list size; a listener
	 * already present stays where it is.
	 */
	public void insertTouchListener(final int index, final View.OnTouchListener listener) {
		synchronized (touchListeners) {
			if (!touchListeners.contains(listener)){
				touchListeners.add(index, listener);
			}
		}
	}

	public void addTouchListener(final View.OnTouchListener listener) {
		synchronized (touchListeners) {
			if (!touchListeners.contains(listener)){
				touchListeners.add(listener);
			}
		}
	}

	public void resetTransform() {
		gestureController.reset();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Listeners hear of the surface before the controller's onReady runs.
		for (TextureView.SurfaceTextureListener listener : (List<TextureView.SurfaceTextureListener>) surfaceListeners) {
			listener.onSurfaceTextureAvailable(surfaceTexture, width, height);
		}
		if (isReady()){
			gestureController.onReady();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returns true if any listener does; TextureView then releases the surface. With no
		// listeners it returns false.
		boolean result = false;
		for (TextureView.SurfaceTextureListener listener : (List<TextureView.SurfaceTextureListener>) surfaceListeners) {
			result |= listener.onSurfaceTextureDestroyed(surfaceTexture);
		}
		return result;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		for (TextureView.SurfaceTextureListener listener : (List<TextureView.SurfaceTextureListener>) surfaceListeners) {
			listener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		for (TextureView.SurfaceTextureListener listener : (List<TextureView.SurfaceTextureListener>) surfaceListeners) {
			listener.onSurfaceTextureUpdated(surfaceTexture);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The platform handler runs first, but its result is ignored. Listeners then get the event
		// in list order, and the first that returns true consumes it, so the controller never sees
		// it.
		super.onTouchEvent(event);
		synchronized (touchListeners) {
			for (View.OnTouchListener listener : (List<View.OnTouchListener>) touchListeners) {
				if (listener.onTouch(this, event)) {
					return true;
				}
			}
		}

		return gestureController.handleTouch(event);
	}

	public void setFlingEnabled(boolean enabled) {
		gestureController.setFlingEnabled(enabled);
	}

	protected PinchZoomController createController() {
		return new PinchZoomController(getContext(), this);
	}

	public void setAutoCenterMode(boolean autoCenter) {
		gestureController.setAutoCenterMode(autoCenter);
	}

	public void setDoubleTapSupported(boolean isDoubleTabScaleEnabled) {
		gestureController.setDoubleTapSupported(isDoubleTabScaleEnabled);
	}

	public void addOuterMatrixChangedListener(PinchZoomController.OuterMatrixChangedListener listener) {
		gestureController.addOuterMatrixChangedListener(listener);
	}

	public void removeOuterMatrixChangedListener(PinchZoomController.OuterMatrixChangedListener listener) {
		gestureController.removeOuterMatrixChangedListener(listener);
	}

	/** Applies the bounds given to setImageBounds: the matrix listeners hear of the new bounds. */
	public void applyImageBounds() {
		gestureController.applyImageBounds();
	}

	/** Same as addTouchListener: the listener sees each touch before the zoom gestures. */
	public void addOnTouchListener(final View.OnTouchListener listener) {
		addTouchListener(listener);
	}

	public void setImageBounds(final RectF bounds) {
		gestureController.setImageBounds(bounds);
	}

	public void setMaxScale(float maxScale) {
		gestureController.setMaxScale(maxScale);
	}

	public void setMinScale(float minScale) {
		gestureController.setMinScale(minScale);
	}

	public void setNeedInvalidate(boolean needInvalidate) {
		this.needInvalidate = needInvalidate;
	}

	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		// Clicks come from the controller's gesture detection rather than View's click handling,
		// and report this view as the source.
		gestureController.setOnClickAction(() -> dispatchClick(listener));
	}

	@Override
	public void setOnLongClickListener(final View.OnLongClickListener listener) {
		// Long clicks are routed the same way as clicks above.
		gestureController.setOnLongClickAction(() -> dispatchLongClick(listener));
	}

	@Override
	public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
		addSurfaceTextureListener(listener);
	}

	@Override
	public void setTransform(Matrix transform) {
		// Stores the outer matrix and applies the combined one without invalidating, and only
		// while needInvalidate is true.
		transformMatrix.set(transform);
		concatMatrices();
		if (needInvalidate){
			super.setTransform(combinedMatrix);
		}
	}

	public void animateTransform(final Matrix endPos, final long duration) {
		gestureController.animateTransform(endPos, duration);
	}

	public void removeGestureListener(PinchZoomController.GestureListener listener) {
		gestureController.removeGestureListener(listener);
	}

	public void removeTouchListener(final View.OnTouchListener listener) {
		synchronized (touchListeners) {
			if (touchListeners.contains(listener)){
				touchListeners.remove(listener);
			}
		}
	}

	public void cancelAnimation() {
		gestureController.cancelAnimation();
	}
}
