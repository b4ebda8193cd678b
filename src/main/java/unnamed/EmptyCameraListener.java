/*
 * Deprecated camera listener whose every lifecycle, capture, recording, gesture, toggle and layout
 * callback has an empty body, so a call does nothing. A subclass can override only the events it
 * cares about.
 */
package unnamed;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.style.model.StyleItem;

@Deprecated
public class EmptyCameraListener {
	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onClose() {
	}

	/**
	 * Like every method here, onRelease holds and frees nothing. Calling it repeatedly or out of
	 * order has no effect.
	 */
	public void onRelease() {

	}

	/**
	 * None of the parameters is read; both bitmaps and the flip flag are ignored.
	 */
	public void onFrame(Bitmap bitmap, Bitmap bitmap1, boolean flip) {
	}

	public void onFocusChanged(boolean enabled, boolean locked) {
	}

	public void onModeChanged(boolean photoMode, boolean previous) {
	}

	public void setFlashEnabled(boolean enabled) {
	}

	public void setMirrored(boolean mirrored) {
	}

	public void onStyleSelected(StyleItem style) {
	}

	public void onVideoReady(VideoModel videoModel) {
	}

	/**
	 * The int is named width and the flags front, back and landscape. None of them is used here.
	 */
	public void onConfigure(int width, boolean front, boolean back, boolean landscape) {
	}

	public void onZoom(int percentage) {
	}

	public void onPath(String path) {
	}

	public void onLongPress() {
	}

	public void onTap() {
	}

	public void onSwipe() {
	}

	public void onFilterChanged() {
	}

	public void onBeautyChanged() {
	}

	public void onTimerStart() {
	}

	public void onGridToggle() {
	}

	public void onFlashToggle() {
	}

	public void onSwitchCamera() {
	}

	public void onCapture() {
	}

	public void onRecordStop() {
	}

	public void onRecordStart() {
	}

	public void onProgress(int progress) {
	}

	public void onDuration(long duration) {
	}

	public void onAspectRatioChanged() {
	}

	public void onCameraOpening() {
	}

	public void onCameraOpenFailed() {
	}

	public void onPreviewStarted() {
	}

	public void onPreviewStopped() {
	}

	public void onRecordingStarted() {
	}

	public void onRecordingStopped() {
	}

	public void onRecordingCanceled() {
	}

	public void onCaptureStarted() {
	}

	public void onCaptureFailed() {
	}

	public void onShutter() {
	}

	public void onCaptureFinished() {
	}

	/**
	 * refreshLayout is empty too, so no layout work happens unless a subclass overrides it.
	 */
	public void refreshLayout() {
	}
}
