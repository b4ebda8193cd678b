/*
 * Hosts the image edit render surface. It inflates a data-bound layout, adds an
 * ImageEditRenderView and a BeautyTouchGridView overlay to the render container, and passes almost
 * every public method straight on to the render view. Zoom and pan reported by the render view are
 * copied onto the grid overlay so the grid follows the image. A cover view above the preview can
 * be reset to opaque or faded out. Touches on the container go to a focus touch listener, and the
 * gesture detector is built around a focus gesture listener.
 */
package com.linecorp.sodacam.android.edit.view;

import android.app.Activity;
import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;
import com.linecorp.kuru.impl.FaceDetection;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.edit.beautytouch.widget.BeautyTouchGridView;
import com.linecorp.sodacam.android.edit.EditMarker;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.renderer.BaseRenderView;
import com.linecorp.sodacam.android.renderer.KuruRenderView;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

import unnamed.BeautyTouchListener;
import unnamed.EditGestureDetector;
import unnamed.FrameCallback;
import unnamed.ImageEditRenderLayoutBinding;
import unnamed.SizeBucket;

public class ImageEditRenderLayout extends FrameLayout {

	ImageEditRenderView renderView;
	private BeautyTouchGridView beautyTouchGridView;
	com.linecorp.sodacam.android.camera.view.FocusView focusHelper;
	/**
	 * Set by setFocusMode, which clears the focus helper first.
	 */
	boolean focusMode;
	EditGestureDetector gestureDetector;

	/**
	 * Both listeners are created during field initialization and receive this before init runs, so
	 * renderView and the binding are still null while they are being constructed.
	 */
	GestureDetector.SimpleOnGestureListener gestureListener = new FocusGestureListener(this);

	private View.OnTouchListener touchListener = new FocusTouchListener(this);

	public interface OnLoadListener {
	}

	ImageEditRenderLayoutBinding binding;

	public ImageEditRenderLayout(Context context) {
		super(context);
		// The layout is inflated with no parent; init then attaches it as this view's child.
		init(View.inflate(getContext(), R.layout.image_edit_render_layout, null));
	}

	private void init(View view) {
		addView(view);
		this.binding = DataBindingUtil.bind(view);

		this.renderView = new ImageEditRenderView(getContext());
		// -1 is MATCH_PARENT in both directions, so the render view fills the container.
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		fLayoutParams.gravity = Gravity.CENTER;
		this.renderView.setLayoutParams(fLayoutParams);
		this.binding.renderContainer.addView(this.renderView);
		this.binding.renderContainer.setOnTouchListener(this.touchListener);
		// The callback reads beautyTouchGridView only when a gesture arrives. It works even though
		// the grid is created a few lines below, as long as no gesture is delivered during init.
		this.renderView.setGestureCallback(gesture -> {
			// A pivot of (0, 0) scales the grid from its top-left corner, so scale and translation
			// combine the same way as in the render view's transform.
			this.beautyTouchGridView.setPivotX(0.0f);
			this.beautyTouchGridView.setPivotY(0.0f);
			this.beautyTouchGridView.setScaleX(gesture.getCurrentScale());
			this.beautyTouchGridView.setScaleY(gesture.getCurrentScale());
			this.beautyTouchGridView.setTranslationX(gesture.getCurrentTranslation().v[0]);
			this.beautyTouchGridView.setTranslationY(gesture.getCurrentTranslation().v[1]);
			// Above a zoom of 16 the grid gets a factor rising from 0 to 1 between scales 16 and
			// 32. For example, a scale of 24 gives (24-16)/16 = 0.5, and a scale of 40 gives 1.5,
			// which is clamped to 1. At 16 or below f is not called, so the grid keeps its last
			// value.
			if (gesture.getCurrentScale() > 16.0f) {
				float currentScale = (gesture.getCurrentScale() - 16.0f) / 16.0f;
				if (currentScale < 0.0f) {
					currentScale = 0.0f;
				} else if (currentScale > 1.0f) {
					currentScale = 1.0f;
				}
				this.beautyTouchGridView.f(currentScale);
			}
		});
		this.beautyTouchGridView = new BeautyTouchGridView(getContext());
		LayoutParams glayoutParams = new LayoutParams(-1, -1);
		glayoutParams.gravity = Gravity.CENTER;
		this.beautyTouchGridView.setLayoutParams(glayoutParams);
		this.binding.renderContainer.addView(this.beautyTouchGridView);
		// The focus helper draws on the binding's root view. setFocusMode clears it whenever the
		// mode changes.
		this.focusHelper = new com.linecorp.sodacam.android.camera.view.FocusView(this.binding.rootView, true);
		this.gestureDetector = new EditGestureDetector(SodaApplication.getContext(), this.gestureListener);
	}

	public void applyBeautyParam(BeautyItem item) {
		this.renderView.applyBeautyParam(item);
	}

	public void clearBeautyTouchSnapshot() {
		this.renderView.clearBeautyTouchSnapshot();
	}

	public void styleEnabled(Boolean flag) {
		this.renderView.styleEnabled(flag);
	}

	public LutFilterModel getSelectedLutFilterModel() {
		return this.renderView.getCurrentLutFilterModel();
	}

	public boolean isBokehMode() {
		return this.renderView.isBokehMode();
	}

	public boolean isRedoableTouchDistortion() {
		return this.renderView.isRedoableTouchDistortion();
	}

	public boolean isUndoableTouchDistortion() {
		return this.renderView.isUndoableTouchDistortion();
	}

	public void resetPreviewAlpha() {
		this.binding.coverView.animate().cancel();
		this.binding.coverView.setAlpha(1.0f);
		this.binding.coverView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the render view's force-off-watermark flag as is.
	 */
	public boolean isRenderActive() {
		return this.renderView.isForceOffWatermark();
	}

	public void onDestroy() {
		this.renderView.onDestroy();
	}

	public void onPause() {
		this.renderView.onPause();
	}

	public void onResume() {
		this.renderView.onResume();
	}

	public void onTouchUp() {
		this.renderView.onTouchUp();
	}

	public boolean redoTouchDistortion() {
		return this.renderView.redoTouchDistortion();
	}

	public void requestRender() {
		this.renderView.requestRender();
	}

	public void restoreBeautyTouchSnapshot() {
		this.renderView.restoreBeautyTouchSnapshot();
	}

	/**
	 * Turns the render view's continuous rendering on or off.
	 */
	public void setPreviewEnabled(boolean enableInSchedule) {
		this.renderView.setContinuousRender(enableInSchedule);
	}

	public void saveBeautyTouchSnapshot() {
		this.renderView.saveBeautyTouchSnapshot();
	}

	public void setActivity(Activity activity) {
		this.renderView.setActivity(activity);
	}

	public void setBeautyTouchBrushSize(SizeBucket brushSize) {
		this.renderView.setBeautyTouchBrushSize(brushSize);
	}

	public void setBohkeListener(KuruRenderView.BokehListener listener) {
		this.renderView.setBohkeListener(listener);
	}

	public void setBokehMode(boolean enabled) {
		this.renderView.setBokehMode(enabled);
	}

	public void setBokehPower(float value) {
		this.renderView.setBokehPower(value);
	}

	public void setDistortionEnabled(boolean value) {
		this.renderView.setDistortionEnabled(value);
	}

	public void setFaceDetectionListener(FaceDetection.Ctrl.Listener listener) {
		this.renderView.setFaceDetectionListener(listener);
	}

	public void setFirstRenderListener(BaseRenderView.FirstRenderListener listener) {
		this.renderView.setFirstRenderListener(listener);
	}

	public void setFocusMode(boolean isInFocusMode) {
		this.focusHelper.clear();
		this.focusMode = isInFocusMode;
	}

	/**
	 * Does nothing when there is no makeup or the filter id is -1. Otherwise it releases any
	 * style, clears makeup, applies the filter and its power, and reapplies all beauty parameters.
	 * With original makeup it stops after clearing makeup; for script filters it also clears the
	 * makeup sticker and lets the filter's sticker makeup run. Any other makeup turns filter
	 * sticker makeup off, clears built-in makeup, and applies the makeup's progress as both its
	 * value and its power.
	 */
	public void setLutFilterModelAndMakeup(LutFilterModel lutFilterModel, MakeupItem makeupItem) {
		if (makeupItem == null || lutFilterModel.getId() == -1) {
		} else {
			this.renderView.styleRelease();
			this.renderView.clearMakeup();
			this.renderView.setFilter(lutFilterModel, lutFilterModel.frontInGallery);
			this.renderView.setFilterPower(lutFilterModel);
			this.renderView.applyAllBeautyParams();
			if (makeupItem.isOriginal()) {
				this.renderView.clearMakeup();
				if (lutFilterModel.isScript()) {
					this.renderView.clearMakeupSticker();
					this.renderView.filterStickerMakeupEnabled(true);
					return;
				}
				return;
			}
			float makeUpValue = makeupItem.getProgress();
			this.renderView.filterStickerMakeupEnabled(false);
			this.renderView.clearBuiltInMakeup();
			this.renderView.setMakeUp(makeupItem, makeUpValue);
			this.renderView.setMakeupPower(makeupItem, makeUpValue);
		}
	}

	public void setMakeUpOnOff(boolean isOn) {
		this.renderView.setMakeupOnOff(isOn);
	}

	public void setOnLoadListener(OnLoadListener listener) {
	}

	public void setOnViewSizeChangedListener(ImageEditRenderView.ViewSizeChangedListener listener) {
		this.renderView.setOnViewSizeChangedListener(listener);
	}

	/**
	 * Makeup and filter are cleared so the style replaces them, and beauty parameters are applied
	 * again afterwards. Each power is scaled by rounding power*10 to an integer and multiplying by
	 * 0.001; for example, 55.37 becomes round(553.7) = 554, which gives 0.554.
	 */
	public void setStyle(StyleItem style) {
		this.renderView.clearMakeup();
		this.renderView.clearFilter();
		this.renderView.setStyle(style, Math.round(style.getEditMakeupPower() * 10L) * 0.001f, Math.round(style.getEditFilterPower() * 10L) * 0.001f);
		this.renderView.applyAllBeautyParams();
	}

	public void setStyleFilterPower(float power) {
		this.renderView.setStyleFilterPower(power);
	}

	public void setStyleMakeupPower(float power) {
		this.renderView.setStyleMakeupPower(power);
	}

	public void setSurfaceCallback(BaseRenderView.SurfaceCallback surfaceCallback) {
		this.renderView.setSurfaceCallback(surfaceCallback);
	}

	public void setTouchBeautyEnabled(boolean value) {
		this.renderView.setTouchBeautyEnabled(value);
	}

	public void setTouchEventListener(EditMarker listener) {
		// Before each touch it sends the renderer the current scale, the translation divided by
		// the view size, and the aspect ratio. For example, a translation of (100, 50) on a
		// 1000x500 view gives 0.1, 0.1 and an aspect ratio of 2.0. The listener passed in must
		// also be a BeautyTouchListener, or the cast throws.
		this.renderView.setOuterTouchListener((view, event) -> {
			float currentScale = this.renderView.getCurrentScale();
			Vector2 currentTranslation = this.renderView.getCurrentTranslation();
			float width = this.renderView.getWidth();
			float height = this.renderView.getHeight();
			this.renderView.setViewTransform(currentScale, currentTranslation.v[0] / width, currentTranslation.v[1] / height, width / height);
			return ((BeautyTouchListener) listener).onTouch(view, event);
		});
	}

	public void startBeautyTouch() {
		this.renderView.startBeautyTouch();
	}

	public void stopBeautyTouch() {
		this.renderView.stopBeautyTouch();
	}

	public boolean undoTouchDistortion() {
		return this.renderView.undoTouchDistortion();
	}

	/**
	 * The render view is reset before its render state is initialised with the flag.
	 */
	public void resetRenderView(boolean i) {
		this.renderView.reset();
		this.renderView.initRenderState(i);
	}

	/**
	 * Needs MarginLayoutParams from the parent. No layout is requested here, so the new margin
	 * shows on the next layout pass.
	 */
	public void setBottomMargin(boolean applyMargin, int margin) {
		if (applyMargin) {
			((MarginLayoutParams) getLayoutParams()).bottomMargin = margin;
		} else {
			((MarginLayoutParams) getLayoutParams()).bottomMargin = 0;
		}
	}

	/**
	 * The runnable runs on the render thread, not on the UI thread.
	 */
	public void queueRenderTask(Runnable runnable) {
		this.renderView.postToRenderThread(runnable);
	}

	/**
	 * Any running fade is cancelled and the cover is made fully opaque and visible again. It then
	 * fades to alpha 0 over 500 ms, and HideOnAnimationEndListener receives the optional job to
	 * run when the fade ends.
	 */
	public void fadeOutThen(@Nullable Runnable job) {
		this.binding.coverView.animate().cancel();
		resetPreviewAlpha();
		this.binding.coverView.animate().alpha(0.0f).setDuration(500).setListener(new HideOnAnimationEndListener(this, job)).start();
	}

	public ImageEditRenderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(View.inflate(getContext(), R.layout.image_edit_render_layout, null));
	}

	public void applyFilterPower(LutFilterModel lutFilterModel) {
		this.renderView.setFilterPower(lutFilterModel);
	}

	/**
	 * Unlike setLutFilterModelAndMakeup, this sets no filter and does not clear built-in makeup.
	 * With original makeup, script filters get sticker makeup enabled and other filters get only
	 * their tone-up applied.
	 */
	public void applyMakeupAndFilter(MakeupItem makeupItem, float makeUpValue, LutFilterModel lutFilterModel) {
		this.renderView.clearMakeup();
		this.renderView.styleRelease();
		if (makeupItem.isOriginal()) {
			if (lutFilterModel.isScript()) {
				this.renderView.clearMakeupSticker();
				this.renderView.filterStickerMakeupEnabled(true);
				return;
			}
			this.renderView.setFilterTonup(lutFilterModel);
			return;
		}
		this.renderView.filterStickerMakeupEnabled(false);
		this.renderView.setMakeUp(makeupItem, makeUpValue);
		this.renderView.setMakeupPower(makeupItem, makeUpValue);
	}

	/**
	 * Loads the bitmap asynchronously and reports through the load callback; the lens-flare flag
	 * is passed through unchanged.
	 */
	public void renderBitmap(Bitmap mosaicBitmap, boolean hasLensFlare, ImageEditRenderView.LoadCallback callback) {
		this.renderView.loadBitmapAsync(mosaicBitmap, hasLensFlare, callback);
	}

	public void renderBitmapWith(Bitmap bitmap, FrameCallback callback) {
		this.renderView.loadBitmapAndNotify(bitmap, callback);
	}

	/**
	 * Sends the event to the render view as a touch move.
	 */
	public void handleBeautyTouch(MotionEvent event) {
		this.renderView.handleTouchMove(event);
	}

	public void applyMakeupPower(MakeupItem makeupItem, float makeupPower) {
		this.renderView.setMakeupPower(makeupItem, makeupPower);
	}

	/**
	 * Sends the event to the render view as a touch down.
	 */
	public void handleTouch(MotionEvent event) {
		this.renderView.handleTouchDown(event);
	}
}
