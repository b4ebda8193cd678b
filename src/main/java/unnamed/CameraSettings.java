package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Size;

import com.fendezo.common.scp.data.local.element.DownloadStatus;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;

/**
 * The camera's saved settings as the camera screens read them. The values live in CameraPrefs
 * ("preference_camera"); this class only gives them the names its callers use.
 */
public class CameraSettings {
    private static final CameraSettings INSTANCE = new CameraSettings();

    /**
     * The preview size used before a camera reports its own, the same 640x480 as
     * CameraCapabilities uses.
     */
    public static final Size defaultPreviewSize = new Size(640, 480);

    private CameraSettings() {}

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    public QualityMode getQualityMode() {
        return CameraPrefs.getInstance().getQualityMode();
    }

    public void setQualityMode(QualityMode qualityMode) {
        CameraPrefs.getInstance().setQualityMode(qualityMode);
    }

    public ImageQualityLevel getImageQualityLevel() {
        return CameraPrefs.getInstance().getImageQualityLevel();
    }

    public void setImageQualityLevel(ImageQualityLevel imageQualityLevel) {
        CameraPrefs.getInstance().setImageQualityLevel(imageQualityLevel);
    }

    public void setBlurProgress(int progress) {
        CameraPrefs.getInstance().setBlurValue(progress);
    }

    /**
     * The saved aspect ratio, THREE_TO_FOUR until one is saved.
     */
    public AspectRatioType getDefaultAspectRatio() {
        return CameraPrefs.getInstance().getAspectRatio();
    }

    public AspectRatioType getDefaultAspectRatioType() {
        return CameraPrefs.getInstance().getAspectRatio();
    }

    /**
     * True after the default filter changed and before the camera applied the new one.
     */
    public boolean isDefaultFilterPending() {
        return CameraPrefs.getInstance().isOnChangedDefaultFilter();
    }

    public void setDefaultFilterPending(boolean pending) {
        CameraPrefs.getInstance().setOnChangedDefaultFilter(pending);
    }

    /**
     * The facing saved for the event/feed camera, or null when none is saved.
     */
    public Boolean getFeedCameraFront() {
        return CameraPrefs.getInstance().getEventCameraFacing();
    }

    /**
     * No filter power option is saved on this side, so callers take their default.
     */
    public Boolean getFilterPowerOption() {
        return null;
    }

    public long getFilterCategoryId(QualityMode qualityMode) {
        return CameraPrefs.getInstance().getSelectedCategoryId(qualityMode);
    }

    public int getFilterId(QualityMode qualityMode) {
        return CameraPrefs.getInstance().getSelectedFilterId(qualityMode);
    }

    public SodaFilterListModel.SodaFilterListModelType getFilterType(QualityMode qualityMode) {
        return CameraPrefs.getInstance().getSelectedFilterModelType(qualityMode);
    }

    public void setSelectedFilter(QualityMode qualityMode, SodaFilterListModel filterListModel) {
        CameraPrefs.getInstance().saveFilter(qualityMode, filterListModel);
    }

    /**
     * A saved iPhone mode is reset for a user without a subscription when its item is a VIP one.
     */
    public boolean shouldResetIPhoneMode() {
        return CameraPrefs.getInstance().isIphoneModeVip();
    }

    /**
     * The iPhone mode item of the filter whose id CameraPrefs saved (getIphoneModeId), among the
     * iPhone filters loaded so far; null while it is not among them, so the current one stays.
     */
    public IphoneModeItem getIphoneModeItem() {
        long id = CameraPrefs.getInstance().getIphoneModeId();
        for (StickerAssetState state : IphoneFilterRepository.INSTANCE.getCache()) {
            if (state.getSizeBytes() == id) {
                return new IphoneModeItem(state.getStickerModel(), state.getAssetModel(), DownloadStatus.DOWNLOADED, false);
            }
        }
        return null;
    }

    /**
     * The blur on/off state CameraLogger saved ("blurOn"), or null when none is saved.
     */
    public Boolean getBlurOn() {
        return CameraPrefs.getInstance().getBlurOn();
    }

    /**
     * The burst count BurstShotTracker saved ("burstCount"), or null when none is saved.
     */
    public Integer getBurstCount() {
        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return prefs.contains("burstCount") ? prefs.getInt("burstCount", 0) : null;
    }
}
