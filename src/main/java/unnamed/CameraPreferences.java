package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;

/**
 * Singleton over the private "preference_camera" store, the one CameraPrefs keeps: the aspect
 * ratio, quality mode and splash (display) height are CameraPrefs' values; the camera id saved for
 * each facing and the last filter and style ids have their own keys. Every access fetches the
 * store from the application context, and every write uses apply().
 */
public class CameraPreferences {
    private static final CameraPreferences INSTANCE = new CameraPreferences();

    private CameraPreferences() {}

    public static CameraPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * The store is read through the application context, so the given context is not kept.
     */
    public static CameraPreferences getInstance(Context context) {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
    }

    /**
     * The camera2 id last opened on the given side.
     */
    public void saveCameraId(String cameraId, boolean front) {
        preferences().edit().putString(front ? "camera2IdFront" : "camera2IdBack", cameraId).apply();
    }

    /**
     * The camera2 id saved for the given side, or defaultId when none is saved.
     */
    public String getSavedCameraId(String defaultId, boolean front) {
        return preferences().getString(front ? "camera2IdFront" : "camera2IdBack", defaultId);
    }

    public QualityMode getQualityMode() {
        return CameraPrefs.getInstance().getQualityMode();
    }

    public int getQualityModeId() {
        return CameraPrefs.getInstance().getQualityMode().getId();
    }

    public AspectRatioType getAspectRatio() {
        return CameraPrefs.getInstance().getAspectRatio();
    }

    public void setAspectRatio(AspectRatioType aspectRatioType) {
        CameraPrefs.getInstance().setAspectRatio(aspectRatioType);
    }

    /**
     * 0 until a display height is recorded.
     */
    public int getSplashHeight() {
        return CameraPrefs.getInstance().getDisplayHeight();
    }

    public void setLastFilterId(long filterId) {
        preferences().edit().putLong("lastFilterId", filterId).apply();
    }

    public void setLastStyleId(long styleId) {
        preferences().edit().putLong("lastStyleId", styleId).apply();
    }

    /**
     * The style id setLastStyleId saved, or -1 when none was saved.
     */
    public long getLastStyleId() {
        return preferences().getLong("lastStyleId", -1L);
    }

    /**
     * Whether the camera-mode guide is still to be shown; true until the bottom layout turns it
     * off.
     */
    public boolean isCameraModeGuideNeeded() {
        return preferences().getBoolean("cameraModeGuideNeeded", true);
    }

    public void setCameraModeGuideNeeded(boolean needed) {
        preferences().edit().putBoolean("cameraModeGuideNeeded", needed).apply();
    }
}
