/*
 * Handles the manual touch-beauty brush panel by logging each action and driving EditLayout and
 * its GL view. A brush change resets the touch overlay, applies the new size, enters touch mode
 * and restarts a one-second hide timer through the shared main-thread handler. Confirm clears the
 * touch snapshot and finishes the edit once the GL thread has caught up.
 */
package com.linecorp.sodacam.android.edit;

import com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView;
import unnamed.MainThreadPoster;

import unnamed.AceLogger;
import unnamed.SizeBucket;

/**
 * Handles touch beauty bottom view callbacks: brush size changes,
 * apply, and cancel.
 */
class BeautyTouchBottomListener implements EditBeautyTouchBottomView.OnTouchBeautyActionListener {

    /** Outer EditLayout reference for view access. */
    final EditLayout editLayout;

    /**
     * Creates the touch beauty bottom listener.
     *
     * @param editLayout parent EditLayout
     */
    BeautyTouchBottomListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onBrushChanged(SizeBucket bucket) {
        AceLogger.logEvent("edit", "manualslim", "brushSize", bucket.getKey());
        editLayout.touchView.hide();
        // Any pending hide is cancelled first, and it is posted again at the end, so several quick
        // size changes leave only one hide. That hide fires 1000 ms after the last change.
        MainThreadPoster.handler.removeCallbacks(editLayout.hideRunnable);
        editLayout.touchBrushHolder.setBrushSize(bucket);
        // The size goes both to the brush holder and to the layout's touch-beauty setting, and the
        // preview is then rebuilt with it.
        editLayout.setBeautyTouchBrushSize(bucket);
        editLayout.updateTouchPreview();
        editLayout.setTouchMode(true);
        MainThreadPoster.handler.postDelayed(editLayout.hideRunnable, 1000);
    }

    @Override
    public void onConfirm() {
        AceLogger.logShortEvent("edit", "manualslim", "apply");
        editLayout.touchView.hide();
        editLayout.glView.clearBeautyTouchSnapshot();
        editLayout.glView.requestRender();
        // The finish hops to the GL thread and back to the view's thread. That way onEditFinished
        // runs only after the GL thread has reached this task, which is queued after the snapshot
        // clear and the render request.
        editLayout.glView.runOnGlThread(() -> editLayout.glView.post(() -> editLayout.onEditFinished()));
    }

    @Override
    public void onCancel() {
        AceLogger.logShortEvent("edit", "manualslim", "cancel");
        // All undo of touch edits is left to the layout's cancelBeautyTouch.
        editLayout.cancelBeautyTouch();
    }
}
