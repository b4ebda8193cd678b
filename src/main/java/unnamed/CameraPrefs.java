/*
 * Persists camera and filter settings in the private "preference_camera" SharedPreferences file.
 * Accessors open that file through the application context. They either read one key with a fixed
 * default or write it with apply(), which updates memory at once and writes to disk in the
 * background. Filter id, category, model type and filter power use keys derived from the current
 * QualityMode by four private switch methods, so each mode remembers its own selection. The save
 * and take counters are also cached in fields of the single instance that getInstance returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.FlashType;
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.infra.flavor.Flavors;

public class CameraPrefs {
    /**
     * Created eagerly and the constructor is private, so this is the only instance and it owns the
     * two cached counter fields below.
     */
    private static CameraPrefs INSTANCE = new CameraPrefs();

    private CameraPrefs() {}

    public static CameraPrefs getInstance() {
        return INSTANCE;
    }

    public int getCameraId() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns 1 until setCameraId stores a value under the same "cameraId" key.
        return preferences.getInt("cameraId", 1);
    }

    public void setAiSkinMode(boolean visible){
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("aiSkinMode", visible);
        edit.apply();
    }

    public boolean isAiSkinMode(){
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("aiSkinMode", false);
    }

    public void setAspectRatio(AspectRatioType aspectRatioType) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Stores the enum's prefIndex rather than its ordinal; getAspectRatio maps it back through
        // valueOfPrefIndex, so prefIndex values must stay stable for stored settings to read back.
        edit.putInt("aspectRatio", aspectRatioType.prefIndex);
        edit.apply();
    }

    public AspectRatioType getAspectRatio() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // With nothing stored, the prefIndex of THREE_TO_FOUR is used, so the result is
        // THREE_TO_FOUR.
        int index = preferences.getInt("aspectRatio", AspectRatioType.THREE_TO_FOUR.prefIndex);
        return AspectRatioType.valueOfPrefIndex(index);
    }

    public void setQualityMode(QualityMode qualityMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("qualityMode", qualityMode.getId());
        edit.apply();
    }

    public QualityMode getQualityMode() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // On the first read with no stored value, NATURAL is written and returned, so every later
        // read and contains check sees a stored id.
        if (!preferences.contains("qualityMode")) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("qualityMode", QualityMode.NATURAL.getId())
                    .apply();
            return QualityMode.NATURAL;
        }

        // The key is known to exist at this point, so the NATURAL default argument is only a
        // formality and findById decides the result.
        return QualityMode.findById(preferences.getInt("qualityMode", QualityMode.NATURAL.getId()));
    }

    /**
     * Maps a mode to the key holding its category id, e.g. HD_SKIN reads and writes
     * "hd_skin_selectedFilterCategory". Modes not listed fall to the default branch and share
     * NATURAL's key. The strings are persisted, so changing one orphans values already stored
     * under it.
     */
    private String selectedFilterCategoryKey(QualityMode currentMode) {
        switch (currentMode) {
            case NATURAL:
                return "selectedFilterCategory";
            case HD_SKIN:
                return "hd_skin_selectedFilterCategory";
            case HIGH_QUALITY:
                return "high_quality_selectedFilterCategory";
            case I_PHONE:
                return "i_phone_modeselectedFilterCategory";
            case ORIGINAL:
                return "original_selectedFilterCategory";
            default:
                return "selectedFilterCategory";
        }
    }

    private String selectedFilterKey(QualityMode currentMode) {
        switch (currentMode) {
            case NATURAL:
                return "selectedFilter";
            case HD_SKIN:
                return "hd_skin_selectedFilter";
            case HIGH_QUALITY:
                return "high_quality_selectedFilter";
            case I_PHONE:
                return "i_phone_modeselectedFilter";
            case ORIGINAL:
                return "original_selectedFilter";
            default:
                return "selectedFilter";
        }
    }

    /**
     * Returns only a prefix: saveFilterPower and getFilterPower append the filter id and the frame
     * flag to it.
     */
    private String filterPowerKey(QualityMode currentMode) {
        switch (currentMode) {
            case NATURAL:
                return "filterPower_";
            case HD_SKIN:
                return "hd_skin_filterPower_";
            case HIGH_QUALITY:
                return "high_quality_filterPower_";
            case I_PHONE:
                return "i_phone_modefilterPower_";
            case ORIGINAL:
                return "original_filterPower_";
            default:
                return "filterPower_";
        }
    }

    private String selectedFilterModelTypeKey(QualityMode currentMode) {
        switch (currentMode) {
            case NATURAL:
                return "selectedFilterModelType";
            case HD_SKIN:
                return "hd_skin_selectedFilterModelType";
            case HIGH_QUALITY:
                return "high_quality_selectedFilterModelType";
            case I_PHONE:
                return "i_phone_modeselectedFilterModelType";
            case ORIGINAL:
                return "original_selectedFilterModelType";
            default:
                return "selectedFilterModelType";
        }
    }

    public void saveFilter(QualityMode currentMode, SodaFilterListModel filterListModel) {
        // The two sentinel models return early, so choosing them leaves the previously saved
        // selection untouched.
        if (filterListModel == SodaFilterListModel.NON_SELECTED

                || filterListModel == SodaFilterListModel.NULL) {
            return;
        }

        // Writes three keys for the same mode, each through its own editor and apply();
        // getSelectedFilterId, getSelectedCategoryId and getSelectedFilterModelType read them
        // back.
        saveSelectedFilterId(currentMode, filterListModel.getId());
        saveSelectedCategoryId(currentMode, filterListModel.getCategoryId());
        saveSelectedFilterModelType(currentMode, filterListModel.sodaFilterListModelType);
    }

    public void saveSelectedCategoryId(QualityMode currentMode, long categoryId) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(selectedFilterCategoryKey(currentMode), categoryId);
        editor.apply();
    }

    public void saveSelectedFilterId(QualityMode currentMode, int filterId) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(selectedFilterKey(currentMode), filterId);
        editor.apply();
    }

    public long getSelectedCategoryId(QualityMode currentMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns 0 when no category has been saved for this mode.
        return preferences.getLong(selectedFilterCategoryKey(currentMode), 0);
    }

    public int getSelectedFilterId(QualityMode currentMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // An unsaved mode falls back to LutFilterModelManager's default filter for that mode, so
        // the result is that filter's id, not 0.
        return preferences.getInt(
                selectedFilterKey(currentMode),
                LutFilterModelManager.INSTANCE.getDefaultFilter(currentMode).getId());
    }

    public void removeSelectedFilter() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the ORIGINAL mode's filter id and model type are cleared; its category id and the
        // other modes' entries stay.
        editor.remove(selectedFilterKey(QualityMode.ORIGINAL));
        editor.remove(selectedFilterModelTypeKey(QualityMode.ORIGINAL));
        editor.apply();
    }

    public void saveFilterPower(LutFilterModel info, float power, boolean isFrameApplied, QualityMode currentMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // 필터에 보더가 적용되었는지 안되었는지에 따라 필터 파워를 다르게 한다.
        editor.putFloat(filterPowerKey(currentMode) + info.getId() + isFrameApplied, power);
        editor.apply();
    }

    public float getFilterPower(LutFilterModel info, boolean isFrameApplied, QualityMode currentMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Looks up the power in three steps. First the frame-specific key such as
        // "filterPower_12true", then the same key without the frame suffix, then the model's own
        // default for that frame state.
        return preferences.getFloat(filterPowerKey(currentMode) + info.getId() + isFrameApplied,
                preferences.getFloat(filterPowerKey(currentMode) + info.getId(),
                        info.getDefaultFilterPower(isFrameApplied)));
    }

    public void removeFilterPower(int pid) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes only the unsuffixed key under the NATURAL prefix, the second fallback in
        // getFilterPower. Frame-specific keys and other modes' keys are kept.
        editor.remove("filterPower_" + pid);
        editor.apply();
    }

    public void saveSelectedFilterModelType(QualityMode currentMode, SodaFilterListModel.SodaFilterListModelType filterModelType) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the enum ordinal, which getSelectedFilterModelType uses directly as an index into
        // values().
        editor.putInt(selectedFilterModelTypeKey(currentMode), filterModelType.ordinal());
        editor.apply();
    }

    public SodaFilterListModel.SodaFilterListModelType getSelectedFilterModelType(QualityMode currentMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        int index = preferences.getInt(selectedFilterModelTypeKey(currentMode), SodaFilterListModel.SodaFilterListModelType.Filter.ordinal());
        // The stored ordinal indexes values() directly. Reordering the enum changes what old
        // values mean, and an ordinal past the end throws ArrayIndexOutOfBoundsException. With
        // nothing stored, the result is Filter.
        return SodaFilterListModel.SodaFilterListModelType.values()[index];
    }

    public void setDisplayHeight(int displayHeight) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("prefKeyDisplayHeight", displayHeight);
        editor.apply();
    }

    public int getDisplayHeight() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns 0 until setDisplayHeight has stored a value.
        return preferences.getInt("prefKeyDisplayHeight", 0);
    }

    public void setFlashType(FlashType flashType) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("flashType", flashType.prefIndex);
        editor.apply();
    }

    public FlashType getFlashType() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // With nothing stored, the prefIndex of OFF is used, so the result is FlashType.OFF.
        int index = preferences.getInt("flashType", FlashType.OFF.prefIndex);
        return FlashType.valueOfPrefIndex(index);
    }

    public boolean isRemoveBlemish() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns true when nothing has been stored yet.
        return preferences.getBoolean("removeBlemish", true);
    }

    public void setRemoveBlemishValue(boolean removeBlemish) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("removeBlemish", removeBlemish);
        edit.apply();
    }

    public void setBlurValue(int value) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("blurvalue", value);
        edit.apply();
    }

    public int getBlurValue() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns 80 until setBlurValue stores a value.
        return preferences.getInt("blurvalue", 80);
    }

    public boolean isAutoSave() {
        SharedPreferences camera_preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);

        // The default is true for every build flavor except CHINA, where it is false; once
        // setAutoSave has stored a value, that value is used instead.
        return camera_preferences.getBoolean("autoSave", ServiceType.flavor != Flavors.CHINA);
    }

    public void setAutoSave(boolean autoSave) {
        SharedPreferences camera_preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = camera_preferences.edit();
        edit.putBoolean("autoSave", autoSave);
        edit.apply();
    }

    public boolean isFirstLaunch() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // True until setFirstLaunch(false) is stored.
        return preferences.getBoolean("firstLaunch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("firstLaunch", firstLaunch);
        edit.apply();
    }

    public void setTakeModeBadgeConsumed(int index) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Keeps one key per index, e.g. index 2 uses "takemodeBadgeConsume_2". Only true is ever
        // written here, and nothing in this class removes it.
        editor.putBoolean("takemodeBadgeConsume_" + index, true);
        editor.apply();
    }

    public boolean isTakeModeBadgeConsumed(int index) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("takemodeBadgeConsume_" + index, false);
    }

    public String getCamera2Id() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns "0" when nothing is stored; hasCamera2Id tells that default apart from a stored
        // "0".
        return preferences.getString("camera2Id", "0");
    }

    public boolean hasCamera2Id() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.contains("camera2Id");
    }

    public void setCamera2Id(String camera2Id) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("camera2Id", camera2Id);
        editor.apply();
    }

    public void setTouchTakeMode(boolean takeMode) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("touchTakeMode", takeMode);
        editor.apply();
    }

    public boolean isTouchTakeMode() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("touchTakeMode", false);
    }

    public void setUserFilterTooltipCondition() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes true under a fixed key; no method in this class ever writes false there.
        editor.putBoolean("PREF_KEY_UPDATE_USER_FILTER_TOOLTIP_CONDITION", true);
        editor.apply();
    }

    public void setImageQualityLevel(ImageQualityLevel imageQualityLevel) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("imageQualityLevel", imageQualityLevel.id);
        editor.apply();
    }

    public ImageQualityLevel getImageQualityLevel() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);

        int init = ImageQualityLevel.LOW.id;
        // Mode H 디바이스에서는 디폴트가 High
        if (DeviceSettingManager.INSTANCE.isModeHEnabled()) {
            init = ImageQualityLevel.HIGH.id;
        }
        // The device-based default only applies while nothing is stored; a level saved by
        // setImageQualityLevel always wins.
        int id = preferences.getInt("imageQualityLevel", init);
        return ImageQualityLevel.find(id);
    }

    public void setImageQualityDefaultCompleted() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("imageQualityDefaultCompleted", true);
        editor.apply();
    }

    public boolean isImageQualityDefaultCompleted() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("imageQualityDefaultCompleted", false);
    }

    public void setEventCameraFacing(boolean facingBack) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("eventCameraFacing", facingBack);
        editor.apply();
    }

    public void removeEventCameraFacing() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("eventCameraFacing");
        editor.apply();
    }

    public Boolean getEventCameraFacing() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Gives three states: the stored boolean, or null when nothing was set or
        // removeEventCameraFacing has run. The contains check is needed because getBoolean alone
        // cannot tell a missing key from false.
        if (preferences.contains("eventCameraFacing")) {
            return preferences.getBoolean("eventCameraFacing", false);
        }
        return null;
    }

    public void setResetCameraId(boolean resetCameraId) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("resetCameraId", resetCameraId);
        editor.apply();
    }

    public boolean isResetCameraId() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("resetCameraId", false);
    }

    public void setOnChangedDefaultFilter(boolean onChangedDefaultFilter) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("onChangedDefaultFilter", onChangedDefaultFilter);
        editor.apply();
    }

    public boolean isOnChangedDefaultFilter() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("onChangedDefaultFilter", false);
    }

    public void setIphoneModeId(long filterId) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("iphoneModeId", filterId);
        editor.apply();
    }

    public long getIphoneModeId() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns this fixed id when setIphoneModeId has never stored one.
        return preferences.getLong("iphoneModeId", 143629);
    }

    public void setIphoneModeVip(boolean vip) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("iphoneModeVip", vip);
        editor.apply();
    }

    public boolean isIphoneModeVip() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        // Returns true when nothing has been stored yet.
        return preferences.getBoolean("iphoneModeVip", true);
    }

    /**
     * Null until the first read. After that this instance never rereads "cameraSaveCount", so the
     * field is the value that counts.
     */
    Integer cachedSaveCount;
    public int getCameraSaveCount() {
        if(cachedSaveCount == null) {
            SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
            // With nothing stored, the count starts at 1, so the first increment stores 2.
            cachedSaveCount = preferences.getInt("cameraSaveCount", 1);
        }
        return cachedSaveCount;
    }

    public void incrementCameraSaveCount() {
        if(cachedSaveCount == null) {
            // Loads the stored count first, so incrementing continues from the persisted value
            // rather than from null.
            cachedSaveCount = getCameraSaveCount();
        }

        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Example: with a stored 5, the cache becomes 6 and 6 is written back, so memory and file
        // match after apply().
        cachedSaveCount = cachedSaveCount + 1;
        editor.putInt("cameraSaveCount", cachedSaveCount);
        editor.apply();
    }

    Integer cachedTakeCount;
    public int getCameraTakeCount() {
        if(cachedTakeCount == null) {
            SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
            // With nothing stored, the count starts at 0, so the first increment stores 1;
            // otherwise it follows the same caching rule as the save count.
            cachedTakeCount = preferences.getInt("cameraTakeCount", 0);
        }
        return cachedTakeCount;
    }

    public void incrementCameraTakeCount() {
        if(cachedTakeCount == null) {
            cachedTakeCount = getCameraTakeCount();
        }

        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        cachedTakeCount = cachedTakeCount + 1;
        editor.putInt("cameraTakeCount", cachedTakeCount);
        editor.apply();
    }

    public void setMustLowPicture(boolean mustLowPicture) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("mustLowPicture", mustLowPicture);
        edit.apply();
    }

    public void setBlurOn(boolean blurOn) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("blurOn", blurOn);
        edit.apply();
    }

    /**
     * The blur on/off state last saved, or null when none is saved.
     */
    public Boolean getBlurOn() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.contains("blurOn") ? preferences.getBoolean("blurOn", false) : null;
    }

    public boolean isMustLowPicture() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getBoolean("mustLowPicture", false);
    }

    /**
     * How many times the filter tooltip has been shown; it shows while this is below 3.
     */
    public int getFilterTooltipShowCount() {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        return preferences.getInt("PREF_KEY_FILTER_TOOLTIP_SHOW_COUNT", 0);
    }

    public void setFilterTooltipShowCount(int count) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREF_KEY_FILTER_TOOLTIP_SHOW_COUNT", count);
        editor.apply();
    }

    /**
     * Stores the camera id that getCameraId reads.
     */
    public void setCameraId(int cameraId) {
        SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("cameraId", cameraId);
        editor.apply();
    }
}
