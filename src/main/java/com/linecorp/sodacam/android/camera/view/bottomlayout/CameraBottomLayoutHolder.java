/*
 * Picks one bottom layout variant for the detected screen type, adds it to the parent view group,
 * and then forwards each public call to it. Callers reach the chosen layout only through this
 * holder, so the variant never leaks out. Each method delegates to a single layout method, apart
 * from setLayoutVisibility, which runs several steps in a fixed order. The holder's method names
 * differ from the layout methods they call, so read each body to see which layout method runs.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.camera.view.DebugPanel;
import com.linecorp.sodacam.android.style.model.StyleItem;

import unnamed.CameraTakeController;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class CameraBottomLayoutHolder {
    static {
        TaggedLogger logger = LoggerFactory.logger;
    }

    /**
     * Set once in the constructor and used by every other method.
     */
    private BaseCameraBottomLayout layout;

    public CameraBottomLayoutHolder(Activity activity, LifecycleOwner lifecycleOwner, ViewGroup parent, CameraModel model, DebugPanel debugPanel) {
        // detectUIType is evaluated again for each comparison. TYPE_LONG gives the long layout,
        // TYPE_MIDDLE the medium one, TYPE_SHORT the short one, and any other result falls back to
        // the long layout.
        layout = (UIType.detectUIType() == UIType.TYPE_LONG) ? new CameraBottomLongLayout(activity, lifecycleOwner, model, debugPanel)
            : (UIType.detectUIType() == UIType.TYPE_MIDDLE) ? new CameraBottomMediumLayout(activity, lifecycleOwner, model, debugPanel)
            : (UIType.detectUIType() == UIType.TYPE_SHORT) ? new CameraBottomShortLayout(activity, lifecycleOwner, model, debugPanel) : new CameraBottomLongLayout(activity, lifecycleOwner, model, debugPanel);
        // The layout joins the view hierarchy only here, so it shows inside the parent that was
        // passed to the constructor.
        parent.addView(layout);
    }

    public void setTopVisible(boolean visible) {
        layout.setShutterEnabled(visible);
    }

    public void setBottomVisible(boolean visible) {
        layout.setFlashEnabled(visible);
    }

    public void setDelay(long delay) {
        layout.setTimerCountdown(delay);
    }

    public void showPrimary() {
        layout.refreshData();
    }

    public void hidePrimary() {
        layout.onPhotoTaken();
    }

    /**
     * Applies the visibility first, then updates the bottom controls, then resets the take mode
     * only when the layout becomes VISIBLE. It finishes by setting capture in progress to true,
     * whatever visibility was passed.
     */
    public void setLayoutVisibility(int visibility) {
        layout.setVisibility(visibility);

        layout.updateBottomControls();

        if (visibility == View.VISIBLE) {
            layout.resetTakeMode();
        }

        layout.setCaptureInProgress(true);
    }

    public void showSecondary() {
        layout.onVideoStarted();
    }

    public void hideSecondary() {
        layout.onVideoStopped();
    }

    public void showFilterPanel() {
        layout.onBurstStarted();
    }

    public void hideFilterPanel() {
        layout.onBurstEnded();
    }

    public void showBeautyPanel() {
        layout.onTimerStarted();
    }

    public void hideBeautyPanel() {
        layout.onTimerCancelled();
    }

    public void showStylePanel() {
        layout.onCameraSwitched();
    }

    public void hideStylePanel() {
        layout.onZoomChanged();
    }

    public void refreshPanels() {
        layout.onShutterPressed();
    }

    public void resetPanels() {
        layout.onFocusChanged();
    }

    public void updateState() {
        layout.onOrientationChanged();
    }

    public void setMode(int mode) {
        layout.setBottomMargin(mode);
    }

    public void setBaseCameraBottomEventListener(BaseCameraBottomLayout.BaseCameraBottomEventListener listener) {
        layout.setBaseCameraBottomEventListener(listener);
    }

    public void setPanelState(boolean show, boolean animated) {
        layout.showRecordControls(show, animated);
    }

    public void applyStyle(StyleItem styleItem) {
        layout.onStyleSelected(styleItem);
    }

    public int getWhiteBottomHeight() {
        return layout.getWhiteBottomHeight();
    }

    public void onDestroyView() {
        layout.onDestroyView();
    }

    public void onPause() {
        layout.onPause();
    }

    public void onResume() {
        layout.onResume();
    }

    public void setController(CameraTakeController controller) {
        layout.setController(controller);
    }

    /**
     * All four arguments pass unchanged to updateCameraState.
     */
    public void setPanelMode(int mode, boolean show, boolean animate, boolean fromSubMode) {
        layout.updateCameraState(mode, show, animate, fromSubMode);
    }

    /**
     * The boolean picks the recording controls or the other set, and animate controls the
     * transition.
     */
    public void setPanelVisibility(boolean isRecordingPanel, boolean animate) {
        layout.showControls(isRecordingPanel, animate);
    }

    public void setVideoModel(VideoModel videoModel) {
        layout.setVideoModel(videoModel);
    }

}
