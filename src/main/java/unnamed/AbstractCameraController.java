/*
 * Shared base for camera controllers, keeping lifecycle state, a ready-signal subject, a dedicated
 * camera thread and a surface-ready handshake, while subclasses implement opening, preview, focus,
 * flash, zoom and capture. Work from other threads reaches the camera thread through
 * runOnCameraThread. A thread that needs the preview surface blocks in waitUntilSurfaceReady on
 * surfaceLock until setSurfaceReady(true) or setPaused(true) notifies it. quitCameraThread is the
 * last call, after which the controller is discarded.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.FlashType;
import io.reactivex.subjects.PublishSubject;

public abstract class AbstractCameraController {

    protected static final TaggedLogger LOG = LoggerFactory.CAMERA;
    protected final CameraModel model;

    public CameraParamsConfigurator hardwareFeatures;

    protected final Activity owner;
    protected final CameraTakeController callback;
    protected int displayRotation;

    /**
     * Starts true, so waitUntilSurfaceReady returns at once and never blocks until
     * setPaused(false) has been called.
     */
    protected boolean paused = true;
    /**
     * Volatile because setSurfaceReady reads it, and clears it, outside surfaceLock.
     */
    private volatile boolean surfaceReady = false;
    private final Object surfaceLock = new Object();

    /**
     * Starts CLOSED; the CameraState values are the lifecycle stages a subclass moves through.
     */
    public StateHolder<CameraState> state = StateHolder.of(CameraState.CLOSED);
    public PublishSubject<Boolean> cameraReadySubject = PublishSubject.create();

    protected volatile boolean previewing = false;

    private final HandlerThread cameraThread;
    private Handler cameraHandler;

    public AbstractCameraController(Activity owner, CameraTakeController callback) {
        AspectRatioType type = AspectRatioType.THREE_TO_FOUR;
        this.owner = owner;
        this.callback = callback;
        this.model = callback.getModel();
        model.getAspectRatio();

        cameraThread = new HandlerThread("CameraThread", 1);
        // The thread must be started first, because getLooper waits for the thread's looper and
        // would return null if the thread were not alive.
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    public enum CameraState {
        CLOSED,
        OPENING,
        OPENED,
        OPENED_AND_PREVIEW,
        CLOSING
    }

    /**
     * Blocks only when the surface is not ready and the controller is not paused; otherwise it
     * returns at once. An interrupt while waiting is turned into a LoaderException for the caller.
     */
    protected void waitUntilSurfaceReady() {
        try {
            synchronized (surfaceLock) {
                if (!surfaceReady) {
                    if (!paused) {
                        LOG.warn("=== begin to wait until surface ready");
                        surfaceLock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            LOG.warn("=== waitableIfSurfaceNotReady interrupted");
            throw new LoaderException();
        }
    }

    public void setSurfaceReady(boolean ready) {
        // Repeating the current value does nothing.
        if (surfaceReady == ready) {
            return;
        }

        // Clearing the flag wakes nobody, so it is done without taking the lock.
        if (!ready) {
            surfaceReady = false;
            return;
        }

        // Setting under the lock and notifying wakes one thread waiting in waitUntilSurfaceReady.
        synchronized (surfaceLock) {
            surfaceReady = true;
            surfaceLock.notify();
        }
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public void runOnCameraThread(Runnable task) {
        // Runs inline when already on the camera thread, which avoids queueing behind itself;
        // calls from other threads are posted and run in posting order on the single camera
        // thread.
        if (Thread.currentThread() == cameraHandler.getLooper().getThread())
            task.run();
        else
            cameraHandler.post(task);
    }

    /**
     * Ends the camera thread once the tasks already posted to it have run; the controller is
     * discarded after this.
     */
    public void quitCameraThread() {
        cameraThread.quitSafely();
    }

    public abstract void prepareCamera();

    public abstract void open(int cameraId);

    public abstract void release();

    public abstract int getZoomLevel();

    public abstract void setPreviewTexture(SurfaceTexture surface);

    public abstract void startPreview();

    public abstract int getCameraId();

    public abstract CameraParamsConfigurator getHardwareFeatures();

    public abstract boolean isFlashModeSupported(FlashType flashType);

    public abstract void setFlashMode(FlashType flashType);

    public abstract void setFocusArea(Rect area);

    public abstract boolean isAutoFocusing();

    public abstract void startAutoFocus();

    public abstract void cancelAutoFocus();

    public abstract void stopPreview();

    public abstract void takePictureWithCallbacks(Callback<Void> callback, Callback<byte[]> imageCallback);

    public abstract void setAutoFocus(boolean success);

    public boolean hasMultipleCameras() {
        // The camera count is cached in a static field and queried only while it is zero or less.
        // With two cameras, 2 is stored and the result is true; with one camera, 1 is stored and
        // the result is false.
        if (CameraParamsConfigurator.instanceCount <= 0) {
            CameraParamsConfigurator.instanceCount = Camera.getNumberOfCameras();
        }
        return CameraParamsConfigurator.instanceCount > 1;
    }

    public abstract void setZoom(int progress);

    public abstract void takePicture(Callback<Boolean> callback, Callback<Boolean> errorCallback);

    public abstract void resetCamera();

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Pausing notifies surfaceLock so a thread blocked in waitUntilSurfaceReady stops waiting
        // for a surface that may not arrive.
        if (paused) {
            synchronized (surfaceLock) {
                surfaceLock.notify();
            }
        }
    }

    public boolean isPreviewActive() {
        // Both the previewing flag and the OPENED_AND_PREVIEW state must hold.
        return previewing && isOpenedAndPreview();
    }

    public boolean isOpenedAndPreview() {
        return state.getValue() == CameraState.OPENED_AND_PREVIEW;
    }
}
