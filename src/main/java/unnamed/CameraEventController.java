/*
 * Fans camera lifecycle, capture, recording and preview events out to every registered
 * EmptyCameraListener, and turns left and right swipes into filter or style changes. Methods
 * ending in OnUi run their listener loop through the owner's runOnUiThread; the rest call
 * listeners directly on the calling thread. Every notify method reads the one listeners list,
 * which addListener fills and clearListeners empties. The swipe methods read and write flags on
 * the shared CameraModel and fetch activity-scoped view models, so owner must be a
 * FragmentActivity.
 */
package unnamed;

import android.app.Activity;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.style.StyleItemsManager;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.StyleItem;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CameraEventController {
    /**
     * Supplies burstController, which prepareCamera and canSwipe check. It also supplies the event
     * controller that the swipe methods use to announce a new style.
     */
    private final CameraTakeController controller;

    private final Activity owner;
    private final CameraModel model;

    /**
     * Listeners run in insertion order, and nothing filters duplicates, so a listener added twice
     * receives each event twice.
     */
    List<EmptyCameraListener> listeners = new ArrayList<>();

    public CameraEventController(Activity owner, CameraTakeController controller, CameraModel model) {
        this.owner = owner;
        this.controller = controller;
        this.model = model;
    }

    /**
     * A running burst is stopped synchronously first. Only then is PrepareCameraRunnable posted to
     * the UI thread with this controller.
     */
    public void prepareCamera() {
        if (controller.burstController.isRunning()){
            controller.burstController.stop();
        }

       owner.runOnUiThread(new PrepareCameraRunnable(this));
    }

    public void notifyCaptureStarted() {
        for (EmptyCameraListener listener : listeners) {
            listener.onCaptureStarted();
        }
    }

    public void notifyStop() {
        for (EmptyCameraListener listener : listeners) {
            listener.onStop();
        }
    }

    public void notifyCaptureFinished() {
        for (EmptyCameraListener listener : listeners) {
            listener.onCaptureFinished();
        }
    }

    public void notifyPauseOnUi() {
        // runOnUiThread runs the loop at once when already on the UI thread and posts it
        // otherwise, so the method can return before any listener sees the event.
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener listener : listeners) {
                listener.onPause();
            }
        });
    }

    public void notifyRecordStarted() {
        for (EmptyCameraListener listener : listeners) {
            listener.onRecordStarted();
        }
    }

    public void notifyResume() {
        for (EmptyCameraListener listener : listeners) {
            listener.onResume();
        }
    }

    public void notifyCameraOpenedOnUi() {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener listener : listeners) {
                listener.onCameraOpened();
            }
        });
    }

    public void notifyClose() {
        for (EmptyCameraListener listener : listeners) {
            listener.onClose();
        }
    }

    public void notifyRecordFinished() {
        for (EmptyCameraListener listener : listeners) {
            listener.onRecordFinished();
        }
    }

    public void notifyShutter() {
        for (EmptyCameraListener listener : listeners) {
            listener.onShutter();
        }
    }

    public void notifyTimerStarted() {
        for (EmptyCameraListener listener : listeners) {
            listener.onTimerStarted();
        }
    }

    public void notifyReleaseOnUi() {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener listener : listeners) {
                listener.onRelease();
            }
        });
    }

    public void notifyTimerCancelled() {
        for (EmptyCameraListener listener : listeners) {
            listener.onTimerCancelled();
        }
    }

    public void notifyPreviewStarted() {
        for (EmptyCameraListener listener : listeners) {
            listener.onPreviewStarted();
        }
    }

    public void notifyPreviewStopped() {
        for (EmptyCameraListener listener : listeners) {
            listener.onPreviewStopped();
        }
    }

    /**
     * Every check must pass: no loading, no transition, no busy burst and no capture in progress.
     */
    public boolean canSwipe() {
        if (model.showLoadingAnimation) {
            return false;
        }
        if (TransitionUtil.isAnimating()) {
            return false;
        }

        if (controller.burstController.isBusy()) {
            return false;
        }

        if (model.onTakePicture) {
            return false;
        }

        return true;
    }

    public void swipeLeft() {
        // A recording or locked swipe returns before any state changes, so swipeToLeft keeps its
        // previous value.
        if (model.isVideoRecording) {
            return;
        }

        if (model.lockSwipe){
            return;
        }

        // swipeToLeft is true after a left swipe and false after a right one, and it is set before
        // the filter or style step.
        model.swipeToLeft = true;
        // The cast throws ClassCastException if owner is not a FragmentActivity. Both view models
        // come from the activity's scope, so they are the same instances that other callers using
        // that activity get.
        StyleViewModel styleViewModel = ViewModelProviders.of((FragmentActivity)owner).get(StyleViewModel.class);
        CameraFilterViewModel cameraFilterViewModel = ViewModelProviders.of((FragmentActivity)owner).get(CameraFilterViewModel.class);
        SodaFilterListModel sodaFilterListModel = cameraFilterViewModel
                .getLastClickedSodaFilterListModel();
        // A last-clicked filter other than SodaFilterListModel.NULL is committed as the selected
        // filter for the current camera facing before any step below.
        if (sodaFilterListModel != SodaFilterListModel.NULL) {
            cameraFilterViewModel.setSelectedSodaFilterListModel(sodaFilterListModel, model.isFrontCamera);
        }
        // While the filter list is visible, the swipe always steps the filter, even if a style is
        // selected.
        if (cameraFilterViewModel.isFilterListVisibility()) {
            cameraFilterViewModel.selectFilterNext(model.isFrontCamera);
            return;
        }
        // Otherwise the style steps when the style list is visible or a non-original style is
        // selected. Only with the original style and a hidden list does the filter step. Example:
        // the list is hidden and a non-original style is selected, so the next style is chosen.
        if (styleViewModel.getStyleListVisibility() || !styleViewModel.getSelectedItem().isOriginal()) {
            StyleItem styleItem = StyleItemsManager.INSTANCE.getItemNext(styleViewModel.getSelectedItem(), false);
            // A null neighbour ends the swipe with no event.
            if (styleItem == null) {
                return;
            }
            // The style is announced through the controller's event controller, on that
            // controller's owner UI thread, not necessarily through this instance.
            CameraEventController cameraEventController = controller.getEventController();
            cameraEventController.owner.runOnUiThread(
                    () -> cameraEventController.notifyStyleSelected(styleItem));
        } else {
            cameraFilterViewModel.selectFilterNext(model.isFrontCamera);
        }
    }

    /**
     * Mirrors swipeLeft step for step, but sets swipeToLeft to false and moves backward with
     * selectFilterPrev and getItemPrev.
     */
    public void swipeRight() {
        if (model.isVideoRecording) {
            return;
        }

        if (model.lockSwipe){
            return;
        }

        model.swipeToLeft = false;
        StyleViewModel styleViewModel = ViewModelProviders.of((FragmentActivity)owner).get(StyleViewModel.class);
        CameraFilterViewModel cameraFilterViewModel = ViewModelProviders.of((FragmentActivity)owner).get(CameraFilterViewModel.class);
        SodaFilterListModel sodaFilterListModel = cameraFilterViewModel
                .getLastClickedSodaFilterListModel();
        if (sodaFilterListModel != SodaFilterListModel.NULL) {
            cameraFilterViewModel.setSelectedSodaFilterListModel(sodaFilterListModel, model.isFrontCamera);
        }
        if (cameraFilterViewModel.isFilterListVisibility()) {
            cameraFilterViewModel.selectFilterPrev(model.isFrontCamera);
            return;
        }
        if (styleViewModel.getStyleListVisibility() || !styleViewModel.getSelectedItem().isOriginal()) {
            StyleItem styleItem = StyleItemsManager.INSTANCE.getItemPrev(styleViewModel.getSelectedItem(), false);
            if (styleItem == null) {
                return;
            }
            CameraEventController cameraEventController = controller.getEventController();
            cameraEventController.owner.runOnUiThread(
                    () -> cameraEventController.notifyStyleSelected(styleItem));

        } else {
            cameraFilterViewModel.selectFilterPrev(model.isFrontCamera);
        }

    }

    /**
     * After clearing, events reach no one until addListener is called again.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public void addListener(EmptyCameraListener listener) {
        listeners.add(listener);
    }

    static {
        TaggedLogger logger = LoggerFactory.logger;
    }

    /**
     * Passes the same VideoModel to every listener's onVideoReady on the calling thread.
     */
    public void notifyVideoModel(VideoModel model) {
        for (EmptyCameraListener l : listeners) {
            l.onVideoReady(model);
        }
    }

    /**
     * The four values are forwarded unchanged, and in the same order, to onConfigure.
     */
    public void notifySettings(int slices, boolean enableZsl, boolean hdr, boolean nightMode) {
        for (EmptyCameraListener l : listeners) {
            l.onConfigure(slices, enableZsl, hdr, nightMode);
        }
    }

    public void notifyStyleSelected(StyleItem item) {
        for (EmptyCameraListener l : listeners) {
            l.onStyleSelected(item);
        }
    }

    /**
     * Each listener receives the flag through setMirrored, on the calling thread.
     */
    public void notifyFlag(boolean mirrored) {
        for (EmptyCameraListener l : listeners) {
            l.setMirrored(mirrored);
        }
    }

    /**
     * Delivers flashEnabled to setFlashEnabled on the UI thread.
     */
    public void notifyFlagOnUi(boolean flashEnabled) {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.setFlashEnabled(flashEnabled);
            }
        });
    }

    /**
     * Both flags go, in order, to onFocusChanged on the UI thread.
     */
    public void notifyFlagsOnUi(boolean zslEnabled, boolean guiEnabled) {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onFocusChanged(zslEnabled, guiEnabled);
            }
        });
    }

    public void notifyDurationOnUi(long duration) {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onDuration(duration);
            }
        });

    }

    /**
     * The same two Bitmap objects and trueSize are handed to every listener's onFrame.
     */
    public void notifyBitmapsOnUi(Bitmap original, Bitmap filtered, boolean trueSize) {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onFrame(original, filtered, trueSize);
            }
        });
    }

    public void notifyRefreshOnUi() {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onRefresh();
            }
        });
    }

    /**
     * Here the index reaches onProgress on the calling thread, while notifyIndexChangedOnUi sends
     * its index to onZoom on the UI thread.
     */
    public void notifyIndexChanged(int index) {
		for (EmptyCameraListener l : listeners) {
			l.onProgress(index);
		}
    }

	public void notifyIndexChangedOnUi(int index) {
		owner.runOnUiThread(() -> {
			for (EmptyCameraListener l : listeners) {
				l.onZoom(index);
			}
		});
	}

    /**
     * path reaches each listener through onPath.
     */
    public void notifyMessageOnUi(String path) {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onPath(path);
            }
        });
    }

    /**
     * Calls onStart on every listener, on the UI thread.
     */
    public void notifyStateOnUi() {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onStart();
            }
        });
    }


    /**
     * Both flags go, in order, to onModeChanged.
     */
    public void notifyFlagPairOnUi(boolean cameraId, boolean flashEnabled) {
        owner.runOnUiThread(() -> {
            for (EmptyCameraListener l : listeners) {
                l.onModeChanged(cameraId, flashEnabled);
            }
        });
    }

}
