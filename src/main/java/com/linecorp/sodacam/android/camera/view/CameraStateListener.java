/*
 * Receives camera, preview, capture, recording and lifecycle callbacks and passes each one on to
 * the fragment's bottom, preview, top-more, top-buttons and confirm layouts. Apart from the
 * pending tooltip task, the listener keeps no state and reads everything else through the
 * fragment. Most callbacks only forward the event. A few also switch keep-screen-on, check the
 * auto-save preference, or replace the capture controls with the confirm layer. A captured photo
 * always opens the confirm layer, while a finished video opens it only when auto-save is off;
 * onPause brings the capture controls back.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

import unnamed.EmptyCameraListener;
import unnamed.CameraOverlayController;
import unnamed.CameraPrefs;

class CameraStateListener extends EmptyCameraListener {
    final CameraTakeFragment fragment;
    /**
     * This is the pending hide action for the path tooltip. It is kept so that the next onPath
     * call can cancel it before scheduling a new one.
     */
    private Runnable hideTooltipTask;

    CameraStateListener(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setFlashEnabled(boolean enableFlash) {
        fragment.bottomLayout.setFlashEnabled(enableFlash);
        fragment.previewLayout.setFlashEnabled(enableFlash);
        fragment.topButtonsLayout.setFlashEnabled(enableFlash);
        // The two refresh checks are independent, so with flash off and auto-save on, the bottom
        // layout refreshes twice.
        if (!enableFlash) {
            refreshLayout();
        }

        if (CameraPrefs.getInstance().isAutoSave()) {
            refreshLayout();
        }
    }

    @Override
    public void setMirrored(boolean enableMirror) {
        fragment.bottomLayout.setMirrored(enableMirror);
        fragment.previewLayout.setMirrored(enableMirror);
        fragment.topButtonsLayout.setMirrored(enableMirror);

        if (CameraPrefs.getInstance().isAutoSave()) {
            refreshLayout();
        }
    }

    @Override
    public void onDuration(long duration) {
        fragment.bottomLayout.onDuration(duration);
    }

    @Override
    public void onProgress(int progress) {
        fragment.previewLayout.onProgress(progress);
    }

    @Override
    public void onCameraOpening() {
        fragment.bottomLayout.onCameraOpening();
        fragment.previewLayout.onCameraOpening();
        fragment.topMoreLayout.onCameraOpening();
        fragment.topButtonsLayout.onCameraOpening();
    }

    @Override
    public void onCameraOpenFailed() {
        fragment.bottomLayout.onCameraOpenFailed();
    }

    @Override
    public void onPreviewStarted() {
        fragment.bottomLayout.onPreviewStarted();
        fragment.previewLayout.onPreviewStarted();
        fragment.topMoreLayout.onPreviewStarted();
        fragment.topButtonsLayout.onPreviewStarted();

        // The switch flag is cleared right after the notification, so later preview starts without
        // a new switch do not call onCameraSwitched again.
        if (fragment.model.isSwitchCameraAction()) {
            fragment.previewLayout.onCameraSwitched();
            fragment.model.setSwitchCameraAction(false);
        }

        // This value is read again on every preview start, so the overlay follows whatever the
        // model reports for the camera now open.
        fragment.previewOverlay.setFocusAreaSupported(fragment.model.isFocusAreaSupported());
        // onFrame turns keep-screen-on off, and this call turns it back on once the live preview
        // runs.
        fragment.rootView.setKeepScreenOn(true);
    }

    @Override
    public void onPreviewStopped() {
        fragment.bottomLayout.onPreviewStopped();
    }

    @Override
    public void onRecordingStarted() {
        fragment.bottomLayout.onRecordingStarted();
        fragment.previewLayout.onRecordingStarted();
        fragment.topMoreLayout.onRecordingStarted();
        fragment.topButtonsLayout.onRecordingStarted();
    }

    @Override
    public void onRecordingStopped() {
        fragment.bottomLayout.onRecordingStopped();
        fragment.topButtonsLayout.refreshButtons();
    }

    @Override
    public void onRecordingCanceled() {
        fragment.bottomLayout.onRecordingCanceled();
        fragment.previewLayout.onRecordingCanceled();
    }

    @Override
    public void onPath(String filePath) {
        // Shows the file path in the error tooltip. It hides itself after 2000 ms.
        TextView textView = fragment.previewLayout.rootView.findViewById(R.id.error_tooltip);
        // This cancels the earlier timer, so a path shown less than 2000 ms after another is not
        // hidden early by the first timer. On the first call the field is still null.
        textView.removeCallbacks(hideTooltipTask);
        textView.setText(filePath);
        textView.setVisibility(View.VISIBLE);
        hideTooltipTask = () -> textView.setVisibility(View.GONE);
        textView.postDelayed(hideTooltipTask, 2000);
    }

    @Override
    public void onCaptureStarted() {
        fragment.bottomLayout.onCaptureStarted();
        fragment.previewLayout.onCaptureStarted();
        fragment.topMoreLayout.onCaptureStarted();
        fragment.topButtonsLayout.onCaptureStarted();
    }

    @Override
    public void onCaptureFailed() {
        fragment.bottomLayout.onCaptureFailed();
    }

    @Override
    public void onShutter() {
        fragment.bottomLayout.onShutter();
    }

    @Override
    public void onCaptureFinished() {
        fragment.bottomLayout.onCaptureFinished();
        fragment.previewLayout.onCaptureFinished();
        fragment.topMoreLayout.onCaptureFinished();
        fragment.topButtonsLayout.onCaptureFinished();
    }

    /**
     * Every refresh in this listener goes through this method, so only the bottom layout is ever
     * refreshed here.
     */
    @Override
    public void refreshLayout() {
        fragment.bottomLayout.refreshLayout();
    }

    @Override
    public void onZoom(int zoom) {
        fragment.bottomLayout.onZoom(zoom);
    }

    @Override
    public void onConfigure(int cameraDisplayType, boolean showMakeupTab, boolean scrollToDefaultItem, boolean animScroll) {
        fragment.previewLayout.showFilterTooltip(cameraDisplayType, showMakeupTab, scrollToDefaultItem);
        fragment.bottomLayout.onConfigure(cameraDisplayType, showMakeupTab, scrollToDefaultItem, animScroll);
    }

    @Override
    public void onModeChanged(boolean isVideoMode, boolean isAddingGif) {
        fragment.bottomLayout.onModeChanged(isVideoMode, isAddingGif);
        refreshLayout();
        // The GIF flag reaches the fragment through access$4100 only after the bottom layout has
        // changed mode and refreshed.
        CameraTakeFragment.access$4100(fragment, isAddingGif);
    }

    @Override
    public void onStyleSelected(StyleItem styleItem) {
        fragment.bottomLayout.onStyleSelected(styleItem);
    }

    @Override
    public void onStart() {
        fragment.previewLayout.onStart();
    }

    @Override
    public void onStop() {
        fragment.previewLayout.onStop();
    }

    @Override
    public void onPause() {
        // This brings back the controls that onFrame hides and dismisses any open confirm layer.
        fragment.bottomLayout.setLayoutVisibility(View.VISIBLE);
        fragment.topButtonsLayout.setLayoutVisibility(View.VISIBLE);
        fragment.previewLayout.onPause();

        fragment.confirmLayout.dismiss();
        refreshLayout();
        fragment.rootView.setKeepScreenOn(true);
    }

    @Override
    public void onResume() {
        fragment.previewLayout.onResume();
        fragment.topMoreLayout.onResume();
    }

    @Override
    public void onClose() {
        fragment.previewLayout.onClose();
    }

    @Override
    public void onRelease() {
        refreshLayout();
    }

    @Override
    public void onFrame(Bitmap previewBitmap, Bitmap bitmap, boolean isFrontCamera) {
        fragment.bottomLayout.setLayoutVisibility(View.GONE);
        fragment.topMoreLayout.hide();
        fragment.topButtonsLayout.setLayoutVisibility(View.GONE);
        fragment.previewLayout.onConfirmShown();
        // Preview touches stay disabled while the photo confirm layer is shown, and this listener
        // never re-enables them.
        fragment.controller.touchHandler.setEnabled(false);
        fragment.confirmLayout.setBottomHeight(fragment.bottomLayout.getWhiteBottomHeight());

        fragment.confirmLayout.showPhoto(previewBitmap, bitmap, isFrontCamera, fragment.rootView.getHeight());
        // The screen may sleep while the photo is reviewed. onPause and onPreviewStarted set
        // keep-screen-on back to true.
        fragment.rootView.setKeepScreenOn(false);
    }

    @Override
    public void onFocusChanged(boolean processing, boolean success) {
        fragment.bottomLayout.onFocusChanged(processing, success);
        CameraTakeFragment takeFragment = fragment;
        // The selected makeup item must be non-null. Its saved progress and the focus success flag
        // go to the fragment through access$4200.
        CameraTakeFragment.access$4200(takeFragment, takeFragment.makeupViewModel.getSelectedItem().getSavedProgress(), success);
    }

    @Override
    public void onVideoReady(VideoModel videoModel) {
        fragment.bottomLayout.onVideoReady(videoModel);
        fragment.topButtonsLayout.refreshButtons();

        // The bottom layout and top buttons are updated even for a null video, before this early
        // return.
        if (videoModel == null) return;

        // With auto-save on, no confirm layer is shown and the preview keeps running.
        if (CameraPrefs.getInstance().isAutoSave()) return;

        // The preview stops while the confirm layer plays the video. onVideoDismissed in
        // PreviewRestartListener starts it again.
        fragment.getController().stopPreview();
        fragment.confirmLayout.setBottomHeight(fragment.bottomLayout.getWhiteBottomHeight());
        fragment.confirmLayout.showVideo(videoModel, fragment.rootView.getHeight());
        fragment.previewLayout.onConfirmShown();
    }
}
