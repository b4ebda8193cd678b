/*
 * Drives a legacy android.hardware.Camera device through an observable state (CLOSED, OPENING,
 * OPENED, OPENED_AND_PREVIEW, CLOSING) and does nearly all device work inside runOnCameraThread.
 * open goes through openCameraSafely, which opens the device, builds or reuses the cached
 * CameraParamsConfigurator, applies its parameters, waits for the surface and only then reports
 * OPENED. takePictureWithCallbacks starts the preview, stopPreview returns to OPENED, and
 * releaseCamera needs OPENED before it closes. Focus callbacks installed by takePicture are later
 * used by prepareCamera, setAutoFocus and setFocusArea, so takePicture has to be called first.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.FlashType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HardwareCamera extends AbstractCameraController {
    /**
     * Holds -1 until the constructor sets it. openCameraSafely compares it with the index actually
     * opened to decide whether cached hardware features must be rebuilt.
     */
    private int cameraId = -1;
    public Camera camera;
    /**
     * Single buffer that setupPreviewBuffer hands to the camera for preview frames; it is replaced
     * each time the preview is started.
     */
    private byte[] previewBuffer;
    /**
     * Both callbacks are set only by takePicture and are null before that call.
     */
    private Camera.AutoFocusMoveCallback autoFocusMoveCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public HardwareCamera(Activity activity, CameraTakeController takeController) {
        super(activity, takeController);
        // Starts with the front camera id, so opening any other index counts as a camera change.
        this.cameraId = CameraIdFinder.getFrontCameraId();
    }

    /**
     * Releases only from OPENED; a null camera or any other state just logs. The finally block
     * clears the reference and the previewing flag and publishes CLOSED even if release throws.
     */
    private void releaseCamera() {
        if (this.camera == null) {
            LOG.warn("HardwareCamera1.releaseInternal skip : camera is  null ");
        } else if (this.state.getValue() != CameraState.OPENED) {
            LOG.warn("=== cameraStatus is not opened");
        } else {
            try {
                this.state.onNext(CameraState.CLOSING);
                this.camera.release();
                LOG.debug("call HardwareCamera1.releaseInternal");
            } finally {
                this.camera = null;
                this.previewing = false;
                this.state.onNext(CameraState.CLOSED);
            }

        }
    }

    /**
     * Failures from setParameters are logged and swallowed, so a rejected value leaves the
     * device's previous parameters in effect.
     */
    private void setCameraParameters(Camera.Parameters params) {
        LOG.debug("setCameraParameters");

        try {
            this.camera.setParameters(params);
        } catch (Exception e) {
            LOG.debug("fail to set parameters", e);
        }

    }

    /**
     * With a single camera, index 1 is rewritten to 0, and the returned index is the one really
     * opened. If the owner activity was destroyed while the device opened, the device is released
     * again and an IOException is thrown, which openCameraSafely wraps.
     */
    private int openCameraDevice(int cameraIdx) throws IOException {
        if (!this.hasMultipleCameras() && cameraIdx == 1) {
            LOG.warn("can not switch camera");
            cameraIdx = 0;
        }

        this.camera = Camera.open(cameraIdx);
        if (AppUtils.isActivityDestroyed(this.owner)) {
            LOG.warn(SodaUtils.newBuilder("camera was opened: finished ").append(this.owner).toString());
            this.camera.release();
            this.camera = null;
            throw new IOException("Camera was opened, but activity is invalid");
        } else {
            return cameraIdx;
        }
    }

    /**
     * If a camera is already held, this only logs. Otherwise the order matters: the device is
     * opened before its features are read, parameters are configured for the model's aspect ratio
     * and facing before they are applied, and OPENED is published only after waitUntilSurfaceReady
     * returns. Every failure, LoaderException included, is rethrown as WrappedException for open
     * to handle.
     */
    private void openCameraSafely(int cameraIdx) throws WrappedException {
        SodaApplication.profiler.tockWithDebug("runOnCameraThread.openThreadSafely call");
        if (this.camera != null) {
            LOG.error("HardwareCamera1.openThreadSafely : camera is not null ");
        } else {
            try {
                int cameraIndex = this.openCameraDevice(cameraIdx);
                SodaApplication.profiler.tockWithDebug("runOnCameraThread.openThreadSafely#1");
                boolean cameraChanged = this.cameraId != cameraIndex;
                this.cameraId = cameraIndex;
                boolean isFront = CameraIdFinder.isFrontCamera(cameraIndex);
                // Features are rebuilt when the opened index differs from the last one;
                // getHardwareFeatures below also builds them when none are cached.
                if (cameraChanged) {
                    this.updateHardwareFeatures();
                }

                this.hardwareFeatures = this.getHardwareFeatures();
                Camera.Parameters parameters = this.getCameraParameters();
                this.hardwareFeatures.configure(parameters, this.model.getAspectRatio(), isFront);
                this.setCameraParameters(parameters);
                this.model.setHardwareFeatures(this.hardwareFeatures);
                // The computed rotation is kept in displayRotation because resetCamera passes it
                // to the JPEG callback.
                this.displayRotation = CameraOrientation.getCameraDisplayOrientation(this.owner, this.cameraId);
                this.camera.setDisplayOrientation(this.displayRotation);
                SodaApplication.profiler.tockWithDebug("runOnCameraThread.openThreadSafely#2");
                this.waitUntilSurfaceReady();
                SodaApplication.profiler.tockWithDebug("runOnCameraThread.openThreadSafely#3");
                this.state.onNext(CameraState.OPENED);
            } catch (LoaderException e) {
                LOG.warn("HardwareCamera1.openThreadSafely : CancelledException", e);
                throw new WrappedException(e);
            } catch (Exception e) {
                LOG.warn("HardwareCamera1.openThreadSafely : Exception", e);
                throw new WrappedException(e);
            }

        }
    }

    /**
     * Returns null when getParameters throws; startPreview, isFlashModeSupported and setFocusArea
     * check for that.
     */
    private Camera.Parameters getCameraParameters() {
        LOG.debug("getCameraParameters");

        try {
            return this.camera.getParameters();
        } catch (Exception e) {
            LOG.debug("fail to get parameters", e);
            return null;
        }
    }

    /**
     * Snapshots what the open device supports. unusedFlag mirrors isZoomSupported, maxZoom is read
     * only when zoom is supported, and every supported preview and picture size is copied into a
     * Size2 value. Does nothing while no camera is open.
     */
    private void updateHardwareFeatures() {
        if (this.camera != null) {
            CameraParamsConfigurator hardwareFeatures = new CameraParamsConfigurator();
            Camera.Parameters parameters = this.getCameraParameters();
            hardwareFeatures.unusedFlag = parameters.isZoomSupported();
            if (hardwareFeatures.unusedFlag) {
                hardwareFeatures.maxZoom = parameters.getMaxZoom();
            }

            hardwareFeatures.previewSizes = new ArrayList<>();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                hardwareFeatures.previewSizes.add(new CameraParamsConfigurator.Size2(size.width, size.height));
            }

            hardwareFeatures.pictureSizes = new ArrayList<>();
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                hardwareFeatures.pictureSizes.add(new CameraParamsConfigurator.Size2(size.width, size.height));
                LOG.debug(SodaUtils.newBuilder("supportedPictureSizes width : ").append(size.width).append("height  : ").append(size.height).toString());
            }

            parameters.getSupportedFlashModes();
            parameters.getSupportedFocusModes();
            this.hardwareFeatures = hardwareFeatures;
        }
    }

    /**
     * Returns true when the current camera faces front (CameraInfo.facing 1 is
     * CAMERA_FACING_FRONT), and false if the info cannot be read.
     */
    @Override
    public boolean isAutoFocusing() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraId, cameraInfo);
            return cameraInfo.facing == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does not start the preview. It re-applies the picture size for the model's current aspect
     * ratio and facing, returns early when parameters can't be read, and leaves the write to a
     * second runOnCameraThread task.
     */
    @Override
    public void startPreview() {
        this.runOnCameraThread(() -> {
            if (this.camera != null) {
                try {
                    Camera.Parameters parameters = this.getCameraParameters();
                    if (parameters == null) {
                        return;
                    }

                    boolean isFront = CameraIdFinder.isFrontCamera(this.cameraId);
                    this.hardwareFeatures.configurePictureSize(parameters, this.model.getAspectRatio(), isFront);
                    this.runOnCameraThread(() -> {
                        this.setCameraParameters(parameters);
                    });
                } catch (Exception e) {
                    LOG.warn("updateTakepictureSize", e);
                }

            }
        });
    }

    /**
     * Reports the given value straight to the stored auto-focus callback with no device call, so
     * takePicture must have installed that callback first.
     */
    @Override
    public void setAutoFocus(boolean isOn) {
        this.autoFocusCallback.onAutoFocus(isOn, this.camera);
    }

    /**
     * Starts the preview, but only from OPENED with a camera held; any other state just logs. The
     * preview buffer and its frame callback are installed before startPreview so frames land in
     * it. userCallback runs in the finally block, so it is called on both success and failure, but
     * not when the state check skips the preview.
     */
    @Override
    public void takePictureWithCallbacks(Callback<Void> userCallback, Callback<byte[]> previewCallback) {
        this.runOnCameraThread(() -> {
            if (this.state.getValue() == CameraState.OPENED_AND_PREVIEW) {
                LOG.warn("=== cameraStatus is already open_and_preview");
            } else if (this.state.getValue() == CameraState.OPENED && this.camera != null) {
                try {
                    this.setupPreviewBuffer(previewCallback);
                    this.camera.startPreview();
                    this.previewing = true;
                    this.state.onNext(CameraState.OPENED_AND_PREVIEW);
                } catch (Exception e) {
                    LOG.error(e);
                } finally {
                    if (DebugSettings.isDebug()) {
                        LOG.info("=== startPreview end");
                    }

                    if (userCallback != null) {
                        userCallback.call(null);
                    }

                }

            } else {
                LOG.warn("=== cameraStatus is not opened");
            }
        });
    }

    @Override
    public void cancelAutoFocus() {
        if (DebugSettings.isDebug()) {
            LOG.info("=== cancelAutoFocus");
        }

        this.runOnCameraThread(() -> {
            try {
                this.camera.cancelAutoFocus();
            } catch (Exception e) {
                LOG.warn(e);
            }

        });
    }

    /**
     * A camera still held is released first. On success cameraReadySubject emits true. On
     * WrappedException the device is released if it got opened, CLOSED is published and the
     * subject emits false.
     */
    @Override
    public void open(int cameraId) {
        SodaApplication.profiler.tockWithDebug("HardwareCamera.open call");
        this.runOnCameraThread(() -> {
            SodaApplication.profiler.tockWithDebug("runOnCameraThread call");
            LOG.error("HardwareCamera1.open : call");
            if (this.camera != null) {
                LOG.error("HardwareCamera1.open : camera is not null");
                this.release();
            }

            try {
                this.state.onNext(CameraState.OPENING);
                this.openCameraSafely(cameraId);
                this.cameraReadySubject.onNext(true);
            } catch (WrappedException e) {
                LOG.error("Opening camera failed.", e);
                if (this.camera != null) {
                    try {
                        this.camera.release();
                    } finally {
                        this.camera = null;
                    }
                }
                this.state.onNext(CameraState.CLOSED);
                this.releaseCamera();
                this.cameraReadySubject.onNext(false);
            }

        });
    }

    /**
     * With no camera it only publishes CLOSED. Otherwise it turns flash off, stops the preview,
     * clears the preview callback and calls releaseCamera, which acts only from OPENED, the state
     * stopPreview restores from OPENED_AND_PREVIEW. Any exception also ends in CLOSED.
     */
    @Override
    public void release() {
        this.runOnCameraThread(() -> {
            try {
                if (this.camera == null) {
                    this.state.onNext(CameraState.CLOSED);
                    return;
                }

                this.setFlashMode(FlashType.OFF);
                this.stopPreview();
                this.startAutoFocus();
                this.releaseCamera();
            } catch (Exception e) {
                this.state.onNext(CameraState.CLOSED);
                LOG.warn(e);
            }

        });
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surface) {
        this.runOnCameraThread(() -> {
            // Reads the field once so the null check and the call use the same reference.
            Camera camera = this.camera;
            if (camera != null) {
                try {
                    camera.setPreviewTexture(surface);
                } catch (Exception e) {
                    LOG.warn(e.getMessage(), e);
                }
            }

        });
    }

    /**
     * Parameters are read on the calling thread and written on the camera thread. The call is
     * ignored unless features are cached and unusedFlag, taken from isZoomSupported, is set.
     */
    @Override
    public void setZoom(int zoomValue) {
        if (this.camera == null) {
            LOG.debug("setZoom : camera is not open.  zoomValue:" + zoomValue);
        } else if (this.hardwareFeatures != null && this.hardwareFeatures.unusedFlag) {
            try {
                Camera.Parameters parameters = this.getCameraParameters();
                LOG.debug("zoomValue:" + zoomValue);
                parameters.setZoom(zoomValue);
                this.runOnCameraThread(() -> {
                    this.setCameraParameters(parameters);
                });
            } catch (Exception e) {
                LOG.warn("setZoom", e);
            }

        } else {
            LOG.debug("current camera is not support zoom");
        }
    }

    /**
     * Acts only when isOpenedAndPreview holds; it then moves the state back to OPENED and clears
     * previewing.
     */
    @Override
    public void stopPreview() {
        this.runOnCameraThread(() -> {
            if (this.camera != null) {
                if (!this.isOpenedAndPreview()) {
                    LOG.warn("=== cameraStatus is not OPENED_AND_PREVIEW");
                } else {
                    this.camera.stopPreview();
                    this.previewing = false;
                    this.state.onNext(CameraState.OPENED);
                }
            }
        });
    }

    /**
     * Passing null to setPreviewCallback removes the per-frame preview callback; release calls
     * this during shutdown.
     */
    @Override
    public void startAutoFocus() {
        this.runOnCameraThread(() -> {
            Camera camera = this.camera;
            if (camera != null) {
                try {
                    camera.setPreviewCallback(null);
                } catch (Exception e) {
                    LOG.warn(e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Returns the front camera id from CameraIdFinder, not a value read from the device
     * parameters.
     */
    @Override
    public int getZoomLevel() {
        return CameraIdFinder.getFrontCameraId();
    }

    @Override
    public int getCameraId() {
        return this.cameraId;
    }

    /**
     * Acts only when the cached features report continuous-picture support. The model switches to
     * CONTINUOUS focus, and the move callback stored by takePicture is captured at this point. A
     * nested camera-thread task then registers it, marks focus as successful and sets focus mode
     * "continuous-picture".
     */
    @Override
    public void prepareCamera() {
        this.runOnCameraThread(() -> {
            if (this.hardwareFeatures != null) {
                if (this.hardwareFeatures.continuousPictureSupported) {
                    this.model.focusMode = CameraModel.FocusMode.CONTINUOUS;
                    final Camera.AutoFocusMoveCallback callback = this.autoFocusMoveCallback;
                    this.runOnCameraThread(() -> {
                        if (this.camera == null) {
                            LOG.warn("HardwareCamera1.setAutoFocusMoveCallback skip : camera is  null ");
                        } else {
                            try {
                                LOG.debug("call setAutoFocusMoveCallback:" + callback);
                                this.camera.setAutoFocusMoveCallback(callback);
                                this.model.focusStatus = CameraModel.FocusStatus.FOCUS_SUCCESS;
                                Camera.Parameters parameters = this.getCameraParameters();
                                parameters.setFocusMode("continuous-picture");
                                this.setCameraParameters(parameters);
                            } catch (Exception e) {
                                LOG.warn("setAutoFocusMoveCallback failed", e);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the features from the open device on first use; it returns null if none are cached
     * and no camera is open.
     */
    @Override
    public CameraParamsConfigurator getHardwareFeatures() {
        LOG.debug("getCameraHardwareFeatures");
        if (this.hardwareFeatures == null) {
            this.updateHardwareFeatures();
        }

        return this.hardwareFeatures;
    }

    /**
     * Takes a JPEG picture with the shutter sound off. Raw and postview callbacks are null, and
     * the JpegPictureCallback gets the display rotation computed at open.
     */
    @Override
    public void resetCamera() {
        this.runOnCameraThread(() -> {
            JpegPictureCallback jpegCallback = new JpegPictureCallback(this.owner, this.model, this.callback, this.displayRotation);

            try {
                if (DebugSettings.isDebug()) {
                    LOG.info("=== take begin ===");
                }

                int sdkInt = Build.VERSION.SDK_INT;
                this.camera.enableShutterSound(false);
                this.camera.takePicture(null, null, null, jpegCallback);
                if (DebugSettings.isDebug()) {
                    LOG.info("=== take end ===");
                }
            } catch (RuntimeException e) {
                throw e;
            }

        });
    }

    /**
     * Compares type.value with each supported flash mode, ignoring case. Returns false when
     * parameters or the mode list are null, or when anything throws.
     */
    @Override
    public boolean isFlashModeSupported(FlashType type) {
        try {
            Camera.Parameters parameters = this.getCameraParameters();
            if (parameters == null) {
                return false;
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null) {
                return false;
            }
            for (String flashMode : flashModes) {
                if (flashMode.equalsIgnoreCase(type.value)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only stores the callbacks. Each one adapts a camera callback to the given Callback<Boolean>,
     * passing the started or success flag and dropping the Camera argument.
     */
    @Override
    public void takePicture(Callback<Boolean> focusMoveCallback, Callback<Boolean> focusCallback) {
        this.autoFocusMoveCallback = (start, camera) -> {
            focusMoveCallback.call(start);
        };
        this.autoFocusCallback = (success, camera) -> {
            focusCallback.call(success);
        };
    }

    /**
     * Runs only during preview with readable parameters. With focus-area support, the rectangle
     * becomes a single Camera.Area of weight 1 for focusing and, if supported, for metering; a
     * null rectangle clears the focus areas. Focus mode is set to "auto" and autoFocus reports
     * through the stored callback.
     */
    @Override
    public void setFocusArea(Rect focusRect) {
        this.runOnCameraThread(() -> {
            if (this.isOpenedAndPreview()) {
                Camera.Parameters params = this.getCameraParameters();
                if (params != null) {
                    if (this.hardwareFeatures.focusAreaSupported) {
                        if (DebugSettings.isDebug()) {
                            LOG.debug("HardwareCamera.autoFocus.setFocusAreas " + focusRect);
                        }

                        if (focusRect != null) {
                            List<Camera.Area> focusListSeparator = new ArrayList<>();
                            focusListSeparator.add(new Camera.Area(focusRect, 1));
                            params.setFocusAreas(focusListSeparator);
                            if (this.hardwareFeatures.meteringAreaSupported) {
                                params.setMeteringAreas(focusListSeparator);
                            }
                        } else {
                            params.setFocusAreas(null);
                        }

                        params.setFocusMode("auto");
                        this.setCameraParameters(params);
                        this.camera.autoFocus(this.autoFocusCallback);
                    } else if (this.hardwareFeatures.meteringAreaSupported) {
                        List<Camera.Area> focusList = new ArrayList<>();
                        focusList.add(new Camera.Area(focusRect, 1));
                        params.setMeteringAreas(focusList);
                        this.setCameraParameters(params);
                        this.autoFocusCallback.onAutoFocus(true, this.camera);
                    }

                }
            }
        });
    }

    /**
     * The camera is checked on the calling thread; parameters are read and written on the camera
     * thread.
     */
    @Override
    public void setFlashMode(FlashType flashType) {
        if (this.camera == null) {
            LOG.warn("setFlashMode : camera is not open.  flashType:" + flashType);
        } else {
            LOG.debug("setFlashMode : flashType:" + flashType);
            this.runOnCameraThread(() -> {
                try {
                    Camera.Parameters params = this.getCameraParameters();
                    // When the current mode is "torch", startPreview is called on the device
                    // before the new mode is applied.
                    if ("torch".equals(params.getFlashMode())) {
                        this.camera.startPreview();
                    }

                    params.setFlashMode(flashType.value);
                    this.setCameraParameters(params);
                } catch (Exception e) {
                    LOG.warn("setFlashMode", e);
                }

            });
        }
    }

    /**
     * Allocates one frame buffer and registers a PreviewFrameCallback built from this controller
     * and previewCallback. For a 1000x600 preview: yStride = ceil(1000/16)*16 = 1008, uvStride =
     * ceil(504/16)*16 = 512, ySize = 1008*600 = 604800 and uvSize = 512*600/2 = 153600, so the
     * buffer holds 604800 + 2*153600 = 912000 bytes.
     */
    private void setupPreviewBuffer(Callback<byte[]> previewCallback) {
        Camera cam = this.camera;
        CameraParamsConfigurator.Size2 previewSize = this.hardwareFeatures.previewSize;
        // Frame buffer sized with 16-aligned luma and chroma strides.
        int yStride = (int) Math.ceil(previewSize.width / 16.0) * 16;
        // yStride / 2 is integer division, done before rounding up to a multiple of 16.
        int uvStride = (int) Math.ceil(yStride / 2 / 16.0) * 16;
        int ySize = yStride * previewSize.height;
        int uvSize = uvStride * previewSize.height / 2;
        this.previewBuffer = new byte[ySize + uvSize * 2];
        cam.addCallbackBuffer(this.previewBuffer);
        this.camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this, previewCallback));
    }
}
