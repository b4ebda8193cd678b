/*
 * Fans camera lifecycle, capture, recording, orientation and UI events out to a list of registered
 * listeners, and turns horizontal swipes into filter or style changes. Some notify methods hand
 * work to private dispatch helpers through Activity.runOnUiThread, while the rest loop over the
 * listeners directly on the caller's thread. Both paths read the same listener list, which
 * addListener and clearListeners change. The swipe handlers read CameraModel flags and the
 * CameraTakeController view models, then pick a filter step or a style step.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.linecorp.sodacam.android.camera.controller.CameraTakeController;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.style.StyleViewModel;

import java.util.ArrayList;
import java.util.List;
import com.linecorp.sodacam.android.style.model.StyleItem;

public class CameraEventNotifier {
    /**
     * Listeners are notified in the order they were added. Nothing filters repeats, so a listener
     * added twice receives each event twice.
     */
    private List<CameraEventListener> listeners = new ArrayList<>();
    /**
     * Used to post dispatches to the UI thread. The swipe handlers also cast it to
     * FragmentActivity to scope their view models, so they throw ClassCastException for any other
     * Activity.
     */
    private final Activity activity;
    private final CameraTakeController cameraTakeController;
    private final CameraModel cameraModel;

    public CameraEventNotifier(Activity activity, CameraTakeController cameraTakeController, CameraModel cameraModel) {
        this.activity = activity;
        this.cameraTakeController = cameraTakeController;
        this.cameraModel = cameraModel;
    }

    /**
     * Each dispatch helper runs the listeners on whatever thread calls it. Each one is reached
     * only through runOnUiThread from its matching notify method.
     */
    private void dispatchStart() {
        for (CameraEventListener listener : listeners) {
            listener.onStart();
        }
    }

    private void dispatchStop() {
        for (CameraEventListener listener : listeners) {
            listener.onStop();
        }
    }

    private void dispatchPause() {
        for (CameraEventListener listener : listeners) {
            listener.onPause();
        }
    }

    private void dispatchCapture(Bitmap bitmap, HighResolutionData highResolutionData, boolean flag) {
        for (CameraEventListener listener : listeners) {
            listener.onCapture(bitmap, highResolutionData, flag);
        }
    }

    private void dispatchComplete() {
        for (CameraEventListener listener : listeners) {
            listener.onComplete();
        }
    }

    private void dispatchRecording(boolean flag) {
        for (CameraEventListener listener : listeners) {
            listener.onRecording(flag);
        }
    }

    private void dispatchElapsed(long elapsed) {
        for (CameraEventListener listener : listeners) {
            listener.onElapsed(elapsed);
        }
    }

    private void dispatchState(boolean enabled, boolean animated) {
        for (CameraEventListener listener : listeners) {
            listener.onState(enabled, animated);
        }
    }

    private void dispatchStyleChanged(StyleItem styleItem) {
        for (CameraEventListener listener : listeners) {
            listener.onStyleChanged(styleItem);
        }
    }

    /**
     * runOnUiThread runs the lambda at once when called on the UI thread, and posts it otherwise.
     * The lambda captures the arguments, so listeners receive the same bitmap object.
     */
    public void notifyCapture(Bitmap bitmap, HighResolutionData highResolutionData, boolean flag) {
        activity.runOnUiThread(() -> dispatchCapture(bitmap, highResolutionData, flag));
    }

    /**
     * Unlike the posted notifications, this loops on the calling thread, so callers must already
     * be on the thread the listeners expect.
     */
    public void notifyFirstFrame() {
        for (CameraEventListener listener : listeners) {
            listener.onFirstFrame();
        }
    }

    public void notifyComplete() {
        activity.runOnUiThread(() -> dispatchComplete());
    }

    public void notifyResume() {
        for (CameraEventListener listener : listeners) {
            listener.onResume();
        }
    }

    public void notifyRecording(boolean flag) {
        activity.runOnUiThread(() -> dispatchRecording(flag));
    }

    public void notifyElapsed(long elapsed) {
        activity.runOnUiThread(() -> dispatchElapsed(elapsed));
    }

    public void notifyCameraSwitch() {
        for (CameraEventListener listener : listeners) {
            listener.onCameraSwitch();
        }
    }

    public void notifyState(boolean enabled, boolean animated) {
        activity.runOnUiThread(() -> dispatchState(enabled, animated));
    }

    public void notifyStyleChanged(StyleItem styleItem) {
        activity.runOnUiThread(() -> dispatchStyleChanged(styleItem));
    }

    public void notifyReset() {
        for (CameraEventListener listener : listeners) {
            listener.onReset();
        }
    }

    public void notifyPreview(boolean flag) {
        for (CameraEventListener listener : listeners) {
            listener.onPreview(flag);
        }
    }

    public void notifyTap(int index) {
        for (CameraEventListener listener : listeners) {
            listener.onTap(index);
        }
    }

    public void notifyRelease() {
        for (CameraEventListener listener : listeners) {
            listener.onRelease();
        }
    }

    public void notifyVideo(VideoModel videoModel) {
        for (CameraEventListener listener : listeners) {
            listener.onVideo(videoModel);
        }
    }

    /**
     * Returns without any change in feed or event run mode, on the confirm screen, while recording
     * video, while swiping is locked, while a take timer is counting (takeTimerCount > 0), with AI
     * skin on, or in iPhone quality mode.
     */
    public void swipeLeft() {
        if (cameraModel.getCameraRunMode().runMode.isFeedCamera() || cameraModel.getCameraRunMode().runMode.isEventCamera() || cameraModel.isConfirmScreen() || (Boolean) cameraModel.isVideoRecording.getValue() || cameraModel.lockSwipe || cameraModel.takeTimerCount > 0 || cameraTakeController.aiSkinViewModel.isAiSkinEnabled() || cameraTakeController.qualityModeViewModel.getQualityMode().isIPhoneMode()) {
            return;
        }
        // Set before any later branch, so the direction stays recorded even when the steps below
        // return early.
        cameraModel.swipeToLeft = true;
        // ViewModelProvider returns the instance already stored for the activity. Each factory is
        // used only when it has to create one.
        StyleViewModel fragmentViewModel = new ViewModelProvider((FragmentActivity) activity, new StyleViewModel.Factory(false,cameraModel.isPreviewCamera())).get(StyleViewModel.class);
        CameraFilterViewModel cameraFilterViewModel = new ViewModelProvider((FragmentActivity) activity, new CameraFilterViewModel.Factory(cameraModel.getCameraRunMode())).get(CameraFilterViewModel.class);

        // Reapplies the current filter, unless it is the NULL sentinel, with the current lens and
        // quality mode before stepping away from it.
        SodaFilterListModel styleItem = cameraFilterViewModel.getSelectedSodaFilterModel();
        if (styleItem != SodaFilterListModel.NULL) {
            cameraFilterViewModel.selectFilter(styleItem, cameraTakeController.isBackCamera(), cameraTakeController.qualityModeViewModel.getQualityMode());
        }

        // Three cases, checked in order. If the filter model is ready, step to the previous
        // filter. If the style panel is hidden and the current style is active, do the same.
        // Otherwise move to the next style. The last argument is always true here, because the
        // guard has already returned in feed mode.
        if (cameraFilterViewModel.isReady()) {
            cameraFilterViewModel.selectPreviousFilter(cameraTakeController.isBackCamera(), cameraTakeController.qualityModeViewModel.getQualityMode(),!cameraModel.getCameraRunMode().runMode.isFeedCamera());
            return;
        }

        if (!fragmentViewModel.isVisible() && fragmentViewModel.getCurrentStyleItem().isActive()) {
            cameraFilterViewModel.selectPreviousFilter(cameraTakeController.isBackCamera(), cameraTakeController.qualityModeViewModel.getQualityMode(), !cameraModel.getCameraRunMode().runMode.isFeedCamera());
            return;
        }

        StyleItem targetStyle = fragmentViewModel.findNextStyle(fragmentViewModel.getCurrentStyleItem(), false);
        // A null result means there is no style in that direction, so nothing changes.
        if (targetStyle == null) {
            return;
        }

        cameraTakeController.getCameraUiController().selectStyleItem(targetStyle);
    }

    /**
     * Mirrors swipeLeft with the directions swapped: it records swipeToLeft as false, steps to the
     * next filter, and falls back to the previous style.
     */
    public void swipeRight() {
        if (cameraModel.getCameraRunMode().runMode.isFeedCamera() || cameraModel.getCameraRunMode().runMode.isEventCamera() || cameraModel.isConfirmScreen() || (Boolean) cameraModel.isVideoRecording.getValue() || cameraModel.lockSwipe || cameraModel.takeTimerCount > 0 || cameraTakeController.aiSkinViewModel.isAiSkinEnabled() || cameraTakeController.qualityModeViewModel.getQualityMode().isIPhoneMode()) {
            return;
        }

        cameraModel.swipeToLeft = false;
        // Unlike swipeLeft, no StyleViewModel.Factory is passed. It gets the instance already held
        // by the activity if one exists, and otherwise the provider's default factory creates it.
        StyleViewModel fragmentViewModel = new ViewModelProvider((FragmentActivity)activity).get(StyleViewModel.class);
        CameraFilterViewModel cameraFilterViewModel = new ViewModelProvider((FragmentActivity)activity, new CameraFilterViewModel.Factory(cameraModel.getCameraRunMode())).get(CameraFilterViewModel.class);

        SodaFilterListModel styleItem = cameraFilterViewModel.getSelectedSodaFilterModel();
        if (styleItem != SodaFilterListModel.NULL) {
            cameraFilterViewModel.selectFilter(styleItem, cameraTakeController.isBackCamera(), cameraTakeController.qualityModeViewModel.getQualityMode());
        }

        if (cameraFilterViewModel.isReady()) {
            cameraFilterViewModel.selectNextFilter(cameraTakeController.isBackCamera(), cameraTakeController.qualityModeViewModel.getQualityMode(), !cameraModel.getCameraRunMode().runMode.isFeedCamera());
            return;
        }

        if (!fragmentViewModel.isVisible() && fragmentViewModel.getCurrentStyleItem().isActive()) {
            cameraFilterViewModel.selectNextFilter(cameraTakeController.isBackCamera(), cameraTakeController.qualityModeViewModel.getQualityMode(), !cameraModel.getCameraRunMode().runMode.isFeedCamera());
            return;
        }

        // The right swipe looks backward through the styles while stepping forward through the
        // filters. This is the inverse of the left swipe's pairing.
        StyleItem targetStyle = fragmentViewModel.findPreviousStyle(fragmentViewModel.getCurrentStyleItem(), false);
        if (targetStyle == null) {
            return;
        }

        cameraTakeController.getCameraUiController().selectStyleItem(targetStyle);
    }

    /**
     * No duplicate or null check. A null entry would make later notifications throw a
     * NullPointerException when they reach it.
     */
    public void addListener(CameraEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Drops every listener, so no event reaches anyone until addListener is called again.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public void notifyPrepare() {
        for (CameraEventListener listener : listeners) {
            listener.onPrepare();
        }
    }

    public void notifyFinish() {
        for (CameraEventListener listener : listeners) {
            listener.onFinish();
        }
    }

    public void notifyStart() {
        activity.runOnUiThread(() -> dispatchStart());
    }

    public void notifyStop() {
        activity.runOnUiThread(() -> dispatchStop());
    }

    /**
     * Delivered on the caller's thread, like the other notifications that are not posted.
     */
    public void notifyOrientation(int orientation, boolean mirrored, boolean animated, boolean forced) {
        for (CameraEventListener listener : listeners) {
            listener.onOrientation(orientation, mirrored, animated, forced);
        }
    }

    public void notifyTakeBegin() {
        for (CameraEventListener listener : listeners) {
            listener.onTakeBegin();
        }
    }

    public void notifyTakeEnd() {
        for (CameraEventListener listener : listeners) {
            listener.onTakeEnd();
        }
    }

    /**
     * Posted through runOnUiThread, like start and stop.
     */
    public void notifyPause() {
        activity.runOnUiThread(() -> dispatchPause());
    }
}
