/*
 * Holds the mutable camera state the screen shares: run mode, capture mode, focus, zoom,
 * orientations, aspect ratio, flash, timer and per-shot flags. Most fields are public and written
 * directly. Values wrapped in StateHolder start from createDefault, and setHardwareFeatures pushes
 * the device's maximum zoom into one of them with onNext. loadPreference reads flash type and
 * aspect ratio from CameraPrefs, but only setFlashType writes back. Capability queries read the
 * configurator supplied by setHardwareFeatures.
 */
package com.linecorp.sodacam.android.camera.model;

import android.graphics.Bitmap;
import android.location.Location;

import com.linecorp.sodacam.android.camera.utils.ExifInfo;
import com.fendezo.soda.android.R;

import unnamed.ResourceUtils;
import unnamed.CameraParamsConfigurator;
import unnamed.CameraPrefs;
import unnamed.LoggerFactory;
import unnamed.Profiler;
import unnamed.ScreenUtils;
import unnamed.StateHolder;
import unnamed.TaggedLogger;

/**
 * camera状态管理。
 */
public class CameraModel {

    private static final TaggedLogger LOG = new TaggedLogger("CameraModel");

    public enum RunMode {
        NORMAL,        // 通常のカメラ起動
        OTHER_APP_FOR_CAPTURE,    // INTENT_CAPTURE で起動 (save後にfinish)
        OTHER_APP_FOR_CAMERA,    // INTENT_CAMERA で起動 (save後も継続)
    }

    public enum Supported {
        PHOTO_ONLY,
        VIDEO_ONLY,
        BOTH
    }

    public enum FocusMode {
        NONE,
        MANUAL,
        CONTINUOUS
    }

    public enum FocusStatus {
        INIT, FOCUSING, FOCUS_SUCCESS, FOCUS_FAILED, MOVING
    }

    public enum CameraMode {
        PHOTO(R.string.mode_photo, "takeMode"),
        VIDEO(R.string.mode_video, "videoMode");


        public final String displayName;
        public final String nClickCode;

        CameraMode(int displayNameId, String nClickCode) {
            // The display name is resolved through ResourceUtils once, when the enum constants are
            // created.
            this.displayName = ResourceUtils.getString(displayNameId);
            this.nClickCode = nClickCode;
        }

        /**
         * Linear search that matches the ordinal for any constant, so VIDEO gives 1; a null
         * argument matches nothing and gives -1.
         */
        public static int findIndex(CameraMode current) {
            // if the mode is found, return the index. if not, return -1
            CameraMode[] values = values();


            for (int i = 0; i < values.length; i++) {
                if (values[i] == current) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Null until setHardwareFeatures supplies it.
     */
    private CameraParamsConfigurator hardwareFeatures;

    public RunMode runMode = RunMode.NORMAL;
    public Supported supported = Supported.BOTH;
    /**
     * Starts in PHOTO mode.
     */
    public StateHolder<CameraMode> cameraMode = StateHolder.createDefault(CameraMode.PHOTO);

    public boolean cameraOpened = false;
    private String takenFileName = "";
    public Location location;
    public ExifInfo exifInfo;
    public boolean onPause;
    public boolean onTakePicture;
    public boolean takeAfterAutoFocus;
    public Profiler profiler = new Profiler(LoggerFactory.PROFILER);

    public boolean brightSeekbarTracking;
    public float fps;

    public long videoTime;
    public boolean showLoadingAnimation,

    isFrontCamera = false;

    public boolean veryShortVideo;
    public boolean isVideoRecording;    //Camera Mode: Video
    public boolean capturePreviewFrame;    // 呼び出したい時に true にする

    /**
     * Volatile, so focus mode and status written on one thread are visible on others.
     */
    public volatile FocusMode focusMode = FocusMode.NONE;
    /**
     * Starts as FOCUS_FAILED, not INIT.
     */
    public volatile FocusStatus focusStatus = FocusStatus.FOCUS_FAILED;

    public float brightness = 0.0f;    // 一応保持しておく
    public float exposure = 0.0f;
    public StateHolder<Integer> zoomValue = StateHolder.createDefault(0);
    /**
     * Stays 0 until setHardwareFeatures pushes the device maximum.
     */
    public StateHolder<Integer> maxZoomValue = StateHolder.createDefault(0);

    public boolean isConfirmScreen;
    public boolean isMakeUpTab;

    public boolean lockSwipe;    // lock swipe when process after take photo and lock landscape to portrait
    public boolean swipeToLeft = true;

    public StateHolder<Boolean> moreLayerVisible = StateHolder.createDefault(false);
    public StateHolder<Boolean> moreGridVisible = StateHolder.createDefault(false);

    public int uiOrientation;
    public int takenAngle;
    private int takeOrientation;
    private int deviceOrientation;  // OrientationEventListener orientation (0, 90, 180, 270)
    private int exifOrientation;

    /**
     * Default used until loadPreference replaces it.
     */
    private AspectRatioType aspectRatioType = AspectRatioType.THREE_TO_FOUR;

    private FlashType flashType = FlashType.OFF;

    private boolean switchCameraAction = false;

    /**
     * The timer count is kept here per model, separate from the static timerType below.
     */
    public int takeTimerCount = 0;

    private boolean deviceBestAngle;

    public Bitmap thumnailBitmap = null;

    /**
     * Requires setHardwareFeatures to have run first; unlike isFocusAreaSupported, this method has
     * no null check.
     */
    public boolean isAutoFocusSupported() {
        return hardwareFeatures.focusAutoSupported;
    }

    public boolean isFocusAreaSupported() {
        if (hardwareFeatures == null) {
            LOG.error("hardwareFeatures is null");
            return false;
        }
        // Either a focus area or a metering area counts as support.
        return hardwareFeatures.focusAreaSupported || hardwareFeatures.meteringAreaSupported;
    }

    /**
     * The hidden bands are worked out from a 4:3 frame at screen width. Example: width 1080 gives
     * height 1440, so each band is (1440 - 1080) / 2 = 180.
     */
    public int getOneToOneHideHeight() {
        int screenWidth = ScreenUtils.getScreenWidth();

        // Top and bottom height that should be hidden. Keep 4:3 ratio to get top and bottom height
        int screenHeight = screenWidth * 4 / 3;
        return (screenHeight - screenWidth) / 2;
    }

    // PREF
    public void loadPreference() {
        // Overwrites both in-memory values with the saved preferences.
        flashType = CameraPrefs.getInstance().getFlashType();
        aspectRatioType = CameraPrefs.getInstance().getAspectRatio();
    }

    public AspectRatioType getAspectRatio() {
        return aspectRatioType;
    }

    public void setAspectRatio(AspectRatioType aspectRatioType) {
        // Memory only; unlike setFlashType, nothing is written to CameraPrefs.
        this.aspectRatioType = aspectRatioType;
    }

    public void setFlashType(FlashType flashType) {
        this.flashType = flashType;
        // Persisted immediately, so loadPreference later restores this value.
        CameraPrefs.getInstance().setFlashType(flashType);
    }

    public FlashType getFlashType() {
        return flashType;
    }

    public void setSwitchCameraAction(boolean value) {
        switchCameraAction = value;
    }

    public boolean isSwitchCameraAction() {
        return switchCameraAction;
    }

    public void setTakenFileName(String name) {
        takenFileName = name;
    }

    public String getTakenFileName() {
        return takenFileName;
    }

    public void setHardwareFeatures(CameraParamsConfigurator hardwareFeatures) {
        this.hardwareFeatures = hardwareFeatures;
        // The argument must be non-null, because maxZoom is read from it right away and pushed to
        // maxZoomValue's observers.
        this.maxZoomValue.onNext(hardwareFeatures.maxZoom);
    }

    public void setTakeOrientation(int orientation) {
        takeOrientation = orientation;
    }

    public int getTakeOrientation() {
        return takeOrientation;
    }

    public void setDeviceBestAngle(boolean value) {
        deviceBestAngle = value;
    }

    public boolean isDeviceBestAngle() {
        return deviceBestAngle;
    }

    public void setThumnailBitmap(Bitmap bitmap) {
        thumnailBitmap = bitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumnailBitmap;
    }

    // 0, 90, 180, 270
    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    // 0, 90, 180, 270
    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    // 0, 90, 180, 270
    public void setExifOrientation(int exifOrientation) {
        this.exifOrientation = exifOrientation;
    }

    // 0, 90, 180, 270
    public int getExifOrientation() {
        return exifOrientation;
    }

    /**
     * Static, so all CameraModel instances share one timer setting.
     */
    private static TimerType timerType = TimerType.OFF;

    public TimerType getTimerType() {
        return timerType;
    }

    public void setTimerType(TimerType type) {
        timerType = type;
    }
}
