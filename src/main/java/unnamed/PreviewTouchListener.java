/*
 * Interprets touches on the camera preview as pinch zoom, vertical brightness drags, horizontal
 * swipes and taps. Each event goes first to a gesture detector. onTouch then updates per-gesture
 * state that is kept in fields between ACTION_DOWN and ACTION_UP: the touch-down coordinates,
 * whether the brightness bar is being dragged, and the pinch start distance and zoom. Zoom changes
 * go into the camera model's zoom stream, brightness changes into the seek bar, and swipes to the
 * controller's event controller. focusOnTap is a static helper that focuses the camera at a tapped
 * point.
 */
package unnamed;

import android.app.Activity;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Point;
import androidx.fragment.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;

public class PreviewTouchListener implements View.OnTouchListener {
    Activity owner;
    CameraModel model;
    CameraTakeController controller;
    CameraOverlayController viewHolder;
    CameraFilterViewModel filterViewModel;

    private float downX;
    private float downY;
    private boolean seekBarActive;
    private float startProgress;
    private float upX;
    private float upY;
    private int deltaX;
    private int deltaY;
    /**
     * Computed once when the class loads: 20 dp in pixels for the display density, the least
     * horizontal travel that counts as a swipe.
     */
    static final int minSwipeDistance = DensityUtils.dpToPx(20.0f);
    private boolean isScrolling;
    private boolean isZooming;
    private float startPinchDistance;
    private int startZoom;

    /**
     * Cleared on every ACTION_DOWN. On ACTION_UP in touch-take mode, a true value stops a running
     * video even outside photo mode.
     */
    boolean captureRequested = false;
    private TouchGestureDetector gestureDetector;

    GestureDetector.SimpleOnGestureListener gestureListener = new CameraGestureListener(this);

    /**
     * Finger travel for one zoom unit before scaling; ACTION_MOVE multiplies it by 100 / maxZoom.
     */
    private float zoomStepDp = DensityUtils.dpToPx(3.0f);

    public PreviewTouchListener(Activity owner, CameraModel model, CameraTakeController controller, CameraOverlayController viewHolder) {
        this.owner = owner;
        this.model = model;
        this.controller = controller;
        this.viewHolder = viewHolder;
        this.gestureDetector = new TouchGestureDetector(owner, gestureListener);
        this.startPinchDistance = 0f;
        // Casts owner to FragmentActivity, so a plain Activity throws ClassCastException. The view
        // model is scoped to that activity and is shared with other users of the same activity.
        this.filterViewModel = ViewModelProviders.of((FragmentActivity) owner).get(CameraFilterViewModel.class);
    }

    /**
     * Scratch buffers reused by pinchDistance so nothing is allocated per event; only the first
     * two slots are written.
     */
    private float[] pointerXs = new float[3];
    private float[] pointerYs = new float[3];

    private float pinchDistance(MotionEvent event) {
        // Callers use this only when exactly two pointers are down; with a single pointer, slot 1
        // would keep a value from an earlier event.
        int pointerCount = Math.min(event.getPointerCount(), 2);
        for (int i = 0; i < pointerCount; ++i) {
            pointerXs[i] = event.getX(i);
            pointerYs[i] = event.getY(i);
        }
        final float deltaX = pointerXs[0] - pointerXs[1];
        final float deltaY = pointerYs[0] - pointerYs[1];

        double pinchDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        return (float)pinchDistance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // The detector sees every event before the switch below changes this listener's state.
        gestureDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // captureRequested and isZooming reset at the start of each touch so nothing from
                // the last gesture carries over.
                captureRequested = false;
                isZooming = false;
                downX = event.getX();
                downY = event.getY();

                seekBarActive = false;
                // A brightness drag is armed only when the bar is already visible and touch-take
                // mode is off; startProgress is the baseline the drag offsets from.
                if (viewHolder.brightnessSeekBar.getVisibility() == View.VISIBLE && !CameraPrefs.getInstance().isTouchTakeMode()) {
                    seekBarActive = true;
                    viewHolder.brightnessSeekBar.keepShown();
                    startProgress  = viewHolder.brightnessSeekBar.getProgress();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (viewHolder.brightnessSeekBar.getVisibility() == View.VISIBLE) {
                    viewHolder.brightnessSeekBar.showAndAutoHide();
                }

                // In touch-take mode, lifting the finger ends a running video when the mode is
                // PHOTO or a capture was requested since the last ACTION_DOWN.
                if (CameraPrefs.getInstance().isTouchTakeMode()) {
                    CameraLogReporter.takeSessionId = "touch";
                    if (model.isVideoRecording && ( model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO || captureRequested)) {
                        controller.stopVideoRecord();
                    }
                }

                // A finished brightness drag uses up the release, so it never also counts as a
                // swipe or a tap.
                if (isScrolling) {
                    isScrolling = false;
                } else {
                    boolean allowVeritcal = !seekBarActive;

                    // Releasing closes the more layer and the burst panel if they are open, before
                    // swipe detection runs.
                    if (model.moreLayerVisible.getValue()) {
                        model.moreLayerVisible.onNext(false);
                        isZooming = false;
                    }

                    if (controller.burstController.isShowing()) {
                        controller.burstController.hide(true);
                        isZooming = false;
                    }

                    upX = event.getX();
                    upY = event.getY();

                    float deltaX = Math.abs(upX - downX);
                    float deltaY = Math.abs(upY - downY);

                    if (!isZooming) {
                        // While the brightness bar is active, horizontal travel must exceed twice
                        // the vertical travel. Example: dx 60 and dy 40 swipe normally (60 > 40)
                        // but not with the bar active (60 < 80). dx must also exceed the 20 dp
                        // minimum.
                        if (deltaX > minSwipeDistance && deltaX > deltaY * (allowVeritcal ? 1 : 2)) {
                            // Left to right swipe action
                            if (upX > downX) {
                                controller.getEventController().onSwipeRight();
                            }
                            // Right to left swipe action
                            else {
                                controller.getEventController().onSwipeLeft();
                            }
                        } else {
                            // A short or mostly vertical release counts as a tap and shows the
                            // brightness bar, unless touch-take mode is on.
                            if (!CameraPrefs.getInstance().isTouchTakeMode()) {
                                viewHolder.brightnessSeekBar.showAndAutoHide();
                            }
                        }
                    }
                    isZooming = false;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // Pinch zoom needs exactly two pointers and an opened camera
                if (event.getPointerCount() != 2 || !model.cameraOpened) {
                    isZooming = false;
                } else {
                    isZooming = true;
                    startPinchDistance = pinchDistance(event);
                    // Clamped to maxZoom so the pinch starts inside the valid range.
                    startZoom = Math.min(model.zoomValue.getValue(), model.maxZoomValue.getValue());
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (isZooming) {
                    if (!model.isConfirmScreen && event.getPointerCount() == 2) {
                        int maxZoom = model.maxZoomValue.getValue();
                        float dp = zoomStepDp;
                        int scale = 100;
                        // Float math: with zoomStepDp at 9 px and maxZoom at 30, step is 9*100/30
                        // = 30 px per level. Spreading the fingers by 95 px gives delta 3, and
                        // pinching in by 95 px gives -3 because the cast truncates toward zero.
                        // The result is clamped to 0..maxZoom. A maxZoom of 0 makes step infinite
                        // and delta 0.
                        float step = dp * scale / maxZoom;
                        float pinch = pinchDistance(event) - startPinchDistance;
                        int delta = (int)(pinch / step);
                        int zoom = startZoom + delta;
                        int clampedZoom = Math.max(0, Math.min(model.maxZoomValue.getValue(), zoom));
                        model.zoomValue.onNext(clampedZoom);
                    }
                } else if (seekBarActive) {
                    deltaX = (int) Math.abs(downX - event.getX());
                    deltaY = (int) Math.abs(downY - event.getY());
                    // A drag becomes a brightness scroll once vertical travel exceeds three times
                    // horizontal travel; after that, isScrolling keeps it going in any direction.
                    if (isScrolling || deltaY > 3 * deltaX) {
                        int targetHeight = viewHolder.brightnessSeekBar.getHeight();
                        // Integer math: an 800 px bar gives range 2*(800/40) = 40, so moving the
                        // finger up 100 px adds 100/40 = 2 to startProgress and moving down
                        // subtracts. Progress is clamped to 0..40.
                        int range = 2 * (targetHeight / 40);
                        int yDir = (int) (downY - event.getY());
                        int newProgress = Math.min(Math.max((int) (startProgress + yDir / range), 0), 40);
                        viewHolder.brightnessSeekBar.setProgress(newProgress, true);
                        isScrolling = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // The pinch and scroll flags are cleared here.
                isZooming = false;
                isScrolling = false;
                break;
            }
        }

        // Returning true claims the whole gesture, so later MOVE and UP events keep arriving here.
        return true;
    }

    // Focuses the camera at the tapped point unless the confirm screen is shown
    static void focusOnTap(PreviewTouchListener listener, MotionEvent event) {
        if (!listener.model.isConfirmScreen) {
            // Coordinates are truncated to whole pixels in the touched view's frame.
            Point point = new Point((int) event.getX(), (int) event.getY());
            listener.controller.focusAt(point, true);
            EventLogger.send("camera", "preview", "focusTab");
        }
    }
}
