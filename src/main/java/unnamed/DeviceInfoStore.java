/*
 * Persists device capability values and user choices in one private SharedPreferences file,
 * "deviceInfo_pref", and reads them back with fixed defaults when a key was never written. A
 * lazily created singleton serves most accessors, while the remote-setting time is read and
 * written through static methods. Every write goes through apply(), so the in-memory value changes
 * at once and the disk write follows in the background. A BehaviorSubject carries whether
 * DeviceTier reports a known device level; setDeviceLevel and setMaxTextureSize push new values
 * into it, and new subscribers receive the latest one right away.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel;
import com.fendezo.common.camerakit.device.Manufacturer;
import com.fendezo.common.camerakit.hardware.model.SettingMode;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.fendezo.workbag.devicelevel.DeviceMemoryLevel;

import java.util.UUID;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class DeviceInfoStore {
    private static DeviceInfoStore instance = null;
    /**
     * Seeded at class load with whether DeviceTier already knows the level; as a BehaviorSubject
     * it replays its latest value to each new subscriber.
     */
    private static BehaviorSubject<Boolean> subject = BehaviorSubject.createDefault(DeviceTier.getDeviceLevel() != DeviceLevel.LEVEL_UNKNOWN);
    /**
     * Exposes the same subject under the Observable type, so outside callers subscribe to it
     * rather than emit into it.
     */
    public static Observable<Boolean> observable = subject;

    /**
     * Returns 0 when no remote-setting time has been stored. The mode argument 0 is
     * Context.MODE_PRIVATE, as in every preference lookup in this class.
     */
    public static long getRemoteSettingTime() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);

        long remoteSettingTime = pref.getLong("REMOTE_SETTING_TIME", 0);

        return remoteSettingTime;
    }

    /**
     * Creates the instance on the first call and hands back the same one afterwards; the
     * constructor is private, so this is the way to obtain it.
     */
    public static DeviceInfoStore getInstance() {
        if (instance == null) {
            instance = new DeviceInfoStore();
        }

        return instance;
    }

    private DeviceInfoStore() {
    }

    public static void setRemoteSettingTime(long remoteSettingTime) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("REMOTE_SETTING_TIME", remoteSettingTime);
        editor.apply();
    }

    /**
     * Stores the mode by its id string; getHighResolutionMode turns that id back into a
     * SettingMode and reads None when nothing was stored.
     */
    public void setHighResolutionMode(SettingMode useHighResolution) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("USE_HIGH_RESOLUTION", useHighResolution.getId());
        editor.apply();
    }

    /**
     * Filter and style ids live under separate keys, so saving one leaves the other unchanged.
     */
    public void setLastSelectedFilterId(long id) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastSelectedFilterId", id);
        editor.apply();
    }

    public void setLastSelectedStyleId(long id) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastSelectedStyleId", id);
        editor.apply();
    }

    /**
     * Writes the size only when it differs from the stored one; when they are equal it skips the
     * write and re-emits the device-level flag instead. Example: with 4096 stored, calling with
     * 2048 stores 2048 and emits nothing, and a second call with 2048 then emits.
     */
    public void setMaxTextureSize(int maxTextureSize) {
        int mayTextureSize = this.getMaxTextureSize();
        // The flag is true only when the new size equals the stored one, not when it is smaller.
        boolean isLower = maxTextureSize == mayTextureSize;
        SharedPreferences pref;
        SharedPreferences.Editor e;
        if (isLower) {
            boolean value = DeviceTier.getDeviceLevel() != DeviceLevel.LEVEL_UNKNOWN;
            subject.onNext(value);
        } else {
            pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
            e = pref.edit();
            e.putInt("PREF_KEY_NEW_MAX_TEXTURE_SIZE", maxTextureSize);
            e.apply();
        }

    }

    public String getBlockedStyles() {
        return SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0).getString("BLOCKED_STYLES", "");
    }

    /**
     * Replaces the whole stored string in one write; getBlockedStyles returns it as stored.
     */
    public void setBlockedStyles(String blockedStyles) {
        SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0).edit().putString("BLOCKED_STYLES", blockedStyles).apply();
    }

    public void setUsePbo(SettingMode usePbo) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("USE_PBO", usePbo.getId());

        editor.apply();
    }

    public void setUseSamsungSdk(SettingMode useSamsungSdk) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("USE_SAMSUNG_SDK", useSamsungSdk.getId());
        editor.apply();
    }

    /**
     * Stores the choice and, in the same edit, sets the check flag to false, so
     * canCheckImageReader returns false after any call here.
     */
    public void setUseImageReader(boolean setOn) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("USE_IMAGE_READER", setOn);
        editor.putBoolean("CAN_CHECKED_USING_IMAGE_READER", false);
        editor.apply();
    }

    /**
     * Falls back to SettingMode.None's id when the key is absent, then converts the id with
     * SettingMode.from; the PBO, Samsung SDK and high-resolution getters read the same way.
     */
    public SettingMode getCamera2Mode() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return SettingMode.from(pref.getString("USE_CAMERA2", SettingMode.None.getId()));
    }

    public int getSupportCl() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getInt("PREF_KEY_SUPPORT_CL", 0);
    }

    /**
     * Reads the stored level code, defaulting to LEVEL_UNKNOWN's code, and maps it back with
     * DeviceLevel.fromCode.
     */
    public DeviceLevel getDeviceLevel() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        String deviceLevelStr = pref.getString("PREF_NEW_KEY_DEVICE_LEVEL_2021_08_23", DeviceLevel.LEVEL_UNKNOWN.getCode());
        return DeviceLevel.fromCode(deviceLevelStr);
    }

    public DeviceMemoryLevel getDeviceMemoryLevel() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        String deviceMemoryLevelStr = pref.getString("PREF_KEY_DEVICE_MEMORY_LEVEL_2021_08_23", DeviceLevel.LEVEL_UNKNOWN.getCode());
        return DeviceMemoryLevel.fromCode(deviceMemoryLevelStr);
    }

    public String getGlRenderName() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getString("deviceGlRenderName", "");
    }

    /**
     * Returns 2 when no GL version has been stored.
     */
    public int getGlVersion() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getInt("glVersion", 2);
    }

    public SettingMode getHighResolutionMode() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return SettingMode.from(pref.getString("USE_HIGH_RESOLUTION", SettingMode.None.getId()));
    }

    /**
     * The primitive long from the preferences is boxed into a Long, and 0 comes back when no id
     * was saved; the style getter below works the same way.
     */
    public Long getLastSelectedFilterId() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getLong("lastSelectedFilterId", 0);
    }

    public Long getLastSelectedStyleId() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getLong("lastSelectedStyleId", 0);
    }

    /**
     * Defaults to DeviceTier.defaultPhotoLength, which is also the value setMaxTextureSize
     * compares against before its first write.
     */
    public int getMaxTextureSize() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getInt("PREF_KEY_NEW_MAX_TEXTURE_SIZE", DeviceTier.defaultPhotoLength);
    }

    public SettingMode getPboMode() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return SettingMode.from(pref.getString("USE_PBO", SettingMode.None.getId()));
    }

    public SettingMode getSamsungSdkMode() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return SettingMode.from(pref.getString("USE_SAMSUNG_SDK", SettingMode.None.getId()));
    }

    public boolean isUseImageReader() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getBoolean("USE_IMAGE_READER", false);
    }

    /**
     * Helper for getUuid that persists a newly generated id.
     */
    private void saveUuid(String uuid) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uuid", uuid);
        editor.apply();
    }

    /**
     * Returns the stored identifier; when it is missing or empty, generates a random UUID and
     * saves it, so later calls return that same string.
     */
    public String getUuid() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        String uuid = pref.getString("uuid", (String)null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            this.saveUuid(uuid);
        }

        return uuid;
    }

    public boolean isCameraTooltipShown() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getBoolean("pref_event_camera_tooltip", false);
    }

    /**
     * Reads true until setUseImageReader has been called, since that method writes false.
     */
    public boolean canCheckImageReader() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        return pref.getBoolean("CAN_CHECKED_USING_IMAGE_READER", true);
    }

    public void setCamera2Mode(SettingMode camera2) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("USE_CAMERA2", camera2.getId());
        editor.apply();
    }

    public void setSupportCl(int supportCl) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("PREF_KEY_SUPPORT_CL", supportCl);
        editor.apply();
    }

    /**
     * Sets the flag to true; no method in this class sets it back to false.
     */
    public void markCameraTooltipShown() {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("pref_event_camera_tooltip", true);
        editor.apply();
    }

    /**
     * Runs four steps in order: passes the level to event tracking, persists its code, may set a
     * one-time Samsung image-quality default, then pushes the known-level flag to both streams.
     */
    public void setDeviceLevel(DeviceLevel deviceLevel) {
        CameraEditorEventTracking.INSTANCE.setDeviceLevel(deviceLevel);

        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PREF_NEW_KEY_DEVICE_LEVEL_2021_08_23", deviceLevel.getCode());
        editor.apply();
        // Samsung devices get high image quality once, depending on the device level
        if (!CameraPrefs.getInstance().isImageQualityDefaultCompleted() && Manufacturer.Samsung.match()) {
            // Both branches set HIGH and mark the default completed, so the block runs at most
            // once; a level that passes neither check marks nothing, leaving a later call free to
            // try again.
            if (deviceLevel.isMoreThanLevelS()) {
                CameraPrefs.getInstance().setImageQualityLevel(ImageQualityLevel.HIGH);
                CameraPrefs.getInstance().setImageQualityDefaultCompleted();
            } else if (deviceLevel.isMoreThanLevelSS()) {
                CameraPrefs.getInstance().setImageQualityLevel(ImageQualityLevel.HIGH);
                CameraPrefs.getInstance().setImageQualityDefaultCompleted();
            }
        }

        // The flag comes from DeviceTier.getDeviceLevel(), not from the argument, and the same
        // value goes to this class's subject and to LicenseEvents.updates.
        boolean value = DeviceTier.getDeviceLevel() != DeviceLevel.LEVEL_UNKNOWN;
        subject.onNext(value);
        // The device-level update is complete: the screens update their licence state (BaseActivity) and
        // the quality modes read the level.
        LicenseEvents.updates.onNext(value);
    }

    /**
     * Stores only the code; unlike setDeviceLevel, it does no tracking and emits nothing.
     */
    public void setDeviceMemoryLevel(DeviceMemoryLevel deviceMemoryLevel) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PREF_KEY_DEVICE_MEMORY_LEVEL_2021_08_23", deviceMemoryLevel.getCode());
        editor.apply();
    }

    public void setGlRenderName(String glRenderName) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("deviceGlRenderName", glRenderName);
        editor.apply();
    }

    public void setGlVersion(int glVersion) {
        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences("deviceInfo_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("glVersion", glVersion);
        editor.apply();
    }
}
