/*
 * Persists app-wide flags, counters, timestamps and per-permission state in the private
 * SharedPreferences file "preference_appInfo" through one eagerly created instance. The object
 * holds no state of its own. Every getter and setter fetches the preferences again from
 * SodaApplication.getContext(), so all callers share the same stored values. Writes use apply,
 * which updates memory at once, so the matching getter sees the new value immediately while the
 * disk save happens in the background. Each key is written and read with a single type, and
 * reading a key with a getter of another type throws ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;

import com.fendezo.renderkit.RenderKitConfig;
import com.linecorp.sodacam.android.SodaApplication;

public class AppPreferences {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AppPreferences instance = new AppPreferences();

    /**
     * Private, so the shared instance is the only one that exists.
     */
    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, which every access in this class uses. A count that was
     * never stored reads as 0.
     */
    public long getReshapePresetTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("reshapePresetTooltipCount", 0);
    }

    /**
     * Stores the value as given with no range check. Only setEditFirmTooltipCount rejects negative
     * values.
     */
    public void setReshapePresetTooltipCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("reshapePresetTooltipCount", j).apply();
    }

    public long getReshapeSideTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("reshapeSideTooltipCount", 0);
    }

    public void setReshapeSideTooltipCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("reshapeSideTooltipCount", j).apply();
    }

    /**
     * Falls back to true, so the flag reads as on until setRxDogtagOn(false) has been stored. The
     * boxed result is never null because it wraps a primitive read.
     */
    public Boolean getRxDogtagOn() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("isRxDogtagOn", true));
    }

    public void setRxDogtagOn(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("isRxDogtagOn", z).apply();
    }

    /**
     * Kept under its own key, separate from reshapePresetCount, so changing one never changes the
     * other.
     */
    public long getReshapeSavedPresetCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("reshapeSavedPresetCount", 0);
    }

    public void setReshapeSavedPresetCount(int count) {
        setReshapeSavedPresetCount((long) count);
    }

    public void setReshapeSavedPresetCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("reshapeSavedPresetCount", j).apply();
    }

    /**
     * Falls back to false when badge_click_nclick was never written.
     */
    public Boolean getBadgeClickNclick() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("badge_click_nclick", false));
    }

    /**
     * Building the editor in steps has the same effect as the chained put and apply used
     * elsewhere.
     */
    public void setBadgeClickNclick(boolean z) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putBoolean("badge_click_nclick", z);
        edit.apply();
    }

    /**
     * Reads false until markSensetimeLicenseValid has run, and no method in this class writes
     * false to this key.
     */
    public Boolean getSensetimeLicenseValid() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("isSensetimeLicenseValid", false));
    }

    public void markSensetimeLicenseValid() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("isSensetimeLicenseValid", true).apply();
    }

    /**
     * A key that was never written reads false, so on a fresh install this returns false until
     * setAppFirstTime(true) is stored.
     */
    public Boolean getAppFirstTime() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("app_first_time", false));
    }

    public void setAppFirstTime(boolean z) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putBoolean("app_first_time", z);
        edit.apply();
    }

    public String getStudioRecentSearchItem() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getString("studioRecentSearchItem", "");
    }

    public void setStudioRecentSearchItem(String str) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putString("studioRecentSearchItem", str).apply();
    }

    /**
     * The fallback is not a constant. With the key absent the result follows AppFlavor.enabled,
     * and once markSubscriptionNewUserShown has run it reads true whatever that flag holds.
     */
    public boolean getSubscriptionNewUserShown() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("subscriptionNewUserShown", AppFlavor.enabled);
    }

    public void markSubscriptionNewUserShown() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("subscriptionNewUserShown", true).apply();
    }

    /**
     * Reads 3 when never written, and the setter stores any int, negatives included.
     */
    public int getVideoEditCaptureTooltipRemainedCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("videoEditCaptureTooltipRemainedCount", 3);
    }

    public void setVideoEditCaptureTooltipRemainedCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("videoEditCaptureTooltipRemainedCount", i).apply();
    }

    /**
     * Both iPhone flags read false until their mark method has run.
     */
    public boolean getIphoneLayerShown() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("iphoneLayerShown", false);
    }

    public boolean getIphoneModeGuidePopupShown() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("iphoneModeGuidePopupShown", false);
    }

    /**
     * Reads false until markTalkingdataLanding stores true.
     */
    public boolean getTalkingdataLanding() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("talkingdata_landing", false);
    }

    /**
     * The key is "permissions_" plus the given name, so each permission gets its own flag. A null
     * name uses the key "permissions_null", and absent keys read false.
     */
    public boolean getPermissionGranted(String str) {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("permissions_" + str, false);
    }

    /**
     * Uses the prefix "isPermissionRationale_" and, unlike getPermissionGranted, falls back to
     * true, so a name never passed to setPermissionRationale reads true.
     */
    public boolean getPermissionRationale(String str) {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("isPermissionRationale_" + str, true);
    }

    /**
     * Falls back to false, and setReservedSubscriptionExpiredPopup can write either value.
     */
    public boolean getReservedSubscriptionExpiredPopup() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("reservedSubscriptionExpiredPopup", false);
    }

    /**
     * Unboxing a null Boolean throws NullPointerException before anything is stored. The value is
     * put on the editor, then handed to RenderKitConfig.setFlagEnabled, and only afterwards
     * applied. If that call throws, the edit is dropped and the stored agreement keeps its old
     * value.
     */
    public void setAgreement(Boolean bool) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putBoolean("agreement", bool.booleanValue());
        RenderKitConfig.getInstance().setFlagEnabled(bool);
        edit.apply();
    }

    /**
     * Kept separate from aiFlashFreeCountLeft, and neither setter changes the other key, so
     * callers that need both in step must write both.
     */
    public void setAiFlashFreeCountLastConfig(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("aiFlashFreeCountLastConfig", i).apply();
    }

    public void setAiFlashFreeCountLeft(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("aiFlashFreeCountLeft", i).apply();
    }

    public void setAiFlashFreePopupShown(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("aiFlashFreePopupShown", z).apply();
    }

    public void setAiHairBrushModeTooltipCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("aiHairBrushModeTooltipCount", i).apply();
    }

    /** Whether the proportions screen's first-use guide was shown. */
    public boolean isProportionsGuideShown() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("proportionsGuideShown", false);
    }

    public void setProportionsGuideShown(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("proportionsGuideShown", z).apply();
    }

    /** How many more times the skin-firm tooltip may show; counts down from 3 (like the video capture tooltip). */
    public int getFirmTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("firmTooltipCount", 3);
    }

    public void setFirmTooltipCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("firmTooltipCount", i).apply();
    }

    public void setAiHairGuidePopupShown(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("aiHairGuidePopupShown", z).apply();
    }

    public void setAiRemoveGenerateTooltipCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("aiRemoveGenerateTooltipCount", i).apply();
    }

    public void setAiRemoveMenuTooltipCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("aiRemoveMenuTooltipCount", i).apply();
    }

    /**
     * A null Long throws NullPointerException when unboxed, and nothing is written.
     */
    public void setAppLastForegroundTime(Long l) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putLong("appLastForegroundTime", l.longValue());
        edit.apply();
    }

    public boolean getAgreement() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("agreement", false);
    }

    /**
     * Stores the full int. The trimming in getAppVersionCode happens only on read.
     */
    public void setAppVersionCode(Integer num) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putInt("appVersionCode", num.intValue());
        edit.apply();
    }

    public int getAiFlashFreeCountLastConfig() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("aiFlashFreeCountLastConfig", 0);
    }

    public void setBgExtensionPopupShown(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("bgExtensionPopupShown", z).apply();
    }

    public int getAiFlashFreeCountLeft() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("aiFlashFreeCountLeft", 0);
    }

    /**
     * Read back by getCanRequestAd, which falls back to false when the key is absent.
     */
    public void setCanRequestAd(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("canRequestAd", z).apply();
    }

    public Boolean getAiFlashFreePopupShown() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("aiFlashFreePopupShown", false));
    }

    public void setChannelId(String str) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putString("channelId", str).apply();
    }

    public int getAiHairBrushModeTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("aiHairBrushModeTooltipCount", 0);
    }

    /**
     * Read back by getClearEtag, which falls back to false.
     */
    public void setClearEtag(boolean z) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putBoolean("clear_etag", z);
        edit.apply();
    }

    /**
     * Whether the scp content store must be reset before the next remote makeup load (set when the
     * stored content no longer matches; the makeup load clears it after the reset).
     */
    public boolean isScpResetNeeded() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("scpResetNeeded", false);
    }

    public void setScpResetNeeded(boolean needed) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("scpResetNeeded", needed).apply();
    }

    /** Whether AI hair's first-use guide page was shown (the same setting as getAiHairGuidePopupShown). */
    public boolean isAiHairGuideShown() {
        return getAiHairGuidePopupShown();
    }

    public void setAiHairGuideShown(boolean shown) {
        setAiHairGuidePopupShown(shown);
    }

    public Boolean getAiHairGuidePopupShown() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("aiHairGuidePopupShown", false));
    }

    /**
     * Negative values are ignored: setEditFirmTooltipCount(-1) leaves the stored count as it was,
     * so this setter never stores a value below zero. getEditFirmTooltipCount reads 3 until
     * something is stored.
     */
    public void setEditFirmTooltipCount(int i) {
        if (i < 0) {
            return;
        }
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("editFirmTooltipCount", i).apply();
    }

    /**
     * The AI remove counts fall back to 3, while the hair brush, filter brush and gallery favorite
     * counts fall back to 0.
     */
    public int getAiRemoveGenerateTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("aiRemoveGenerateTooltipCount", 3);
    }

    public void markEverSubscriptionActivated() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("everSubscriptionActivated", true).apply();
    }

    public int getAiRemoveMenuTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("aiRemoveMenuTooltipCount", 3);
    }

    public void setFilterBrushModeTooltipCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("filterBrushModeTooltipCount", i).apply();
    }

    /**
     * Returns the stored code modulo 10000000, which for a non-negative code keeps its last seven
     * digits: a stored 451234567 reads as 1234567, and an absent key reads 0. The stored value
     * itself is left unchanged.
     */
    public Integer getAppVersionCode() {
        return Integer.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("appVersionCode", 0) % 10000000);
    }

    /**
     * Each call overwrites the key with the current wall-clock time in milliseconds, so calling it
     * again moves the recorded time forward. getAppInstallTime returns 0 until this has run once.
     */
    public void recordAppInstallTime() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("app_install_time", System.currentTimeMillis()).apply();
    }

    public Boolean getBgExtensionPopupShown() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("bgExtensionPopupShown", false));
    }

    public void setGalleryFavoriteTooltipCount(int i) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("galleryFavoriteTooltipCount", i).apply();
    }

    public boolean getCanRequestAd() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("canRequestAd", false);
    }

    /**
     * Only ever writes true, so getIphoneLayerShown goes from false to true once and this class
     * has no way to reset it.
     */
    public void markIphoneLayerShown() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("iphoneLayerShown", true).apply();
    }

    public boolean getClearEtag() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("clear_etag", false);
    }

    public void markIphoneModeGuidePopupShown() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("iphoneModeGuidePopupShown", true).apply();
    }

    public Integer getEditFirmTooltipCount() {
        return Integer.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("editFirmTooltipCount", 3));
    }

    public void markTalkingdataLanding() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("talkingdata_landing", true).apply();
    }

    public int getFilterBrushModeTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("filterBrushModeTooltipCount", 0);
    }

    public void setLiquifyTooltipCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("liquifyTooltipCount", j).apply();
    }

    public Long getAppInstallTime() {
        return Long.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("app_install_time", 0));
    }

    public void setMakeupTooltipCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("makeupTooltipCount", j).apply();
    }

    public int getGalleryFavoriteTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("galleryFavoriteTooltipCount", 0);
    }

    /**
     * Stores whatever long the caller gives. getMarketingPushAgreedAt reads 0 when nothing was
     * stored, so a stored 0 cannot be told apart from an unset value.
     */
    public void setMarketingPushAgreedAt(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("marketingPushAgreedAt", j).apply();
    }

    /**
     * Liquify and makeup counts fall back to 3, while the reshape long counts fall back to 0.
     */
    public long getLiquifyTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("liquifyTooltipCount", 3);
    }

    /**
     * Uses a key distinct from bgExtensionPopupShown, so this flag and the one set by
     * setBgExtensionPopupShown are stored and read independently.
     */
    public void setBgExtensionPopupShownV830(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("bgExtensionPopupShown_8.3.0", z).apply();
    }

    public long getMakeupTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("makeupTooltipCount", 3);
    }

    public void setAppNewUser(boolean z) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit();
        edit.putBoolean("app_new_user", z);
        edit.apply();
    }

    public long getMarketingPushAgreedAt() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("marketingPushAgreedAt", 0);
    }

    /**
     * Only writes true, so this class never records a permission as not granted.
     */
    public void setPermissionGranted(String str) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("permissions_" + str, true).apply();
    }

    public Boolean getBgExtensionPopupShownV830() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("bgExtensionPopupShown_8.3.0", false));
    }

    /**
     * This key string must stay identical to the one in getPermissionRequestTime, or stored times
     * are no longer found. An absent time reads 0.
     */
    public void setPermissionRequestTime(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("permissionReqeustTime", j).apply();
    }

    /**
     * Falls back to true, so a user counts as new until setAppNewUser(false) has been stored.
     */
    public boolean getAppNewUser() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("app_new_user", true);
    }

    public void setReshapePresetCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("reshapePresetCount", j).apply();
    }

    public long getPermissionRequestTime() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("permissionReqeustTime", 0);
    }

    public void setProportionsGuidePopupShown(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("proportionsGuidePopupShown", z).apply();
    }

    public long getReshapePresetCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("reshapePresetCount", 0);
    }

    public void setPermissionRationale(String str, boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("isPermissionRationale_" + str, z).apply();
    }

    public Boolean getProportionsGuidePopupShown() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("proportionsGuidePopupShown", false));
    }

    public void setReservedSubscriptionExpiredPopup(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("reservedSubscriptionExpiredPopup", z).apply();
    }

    /**
     * Reads 0 when never written, and setReshapeBgCorrectionTooltipCount stores any long without a
     * range check.
     */
    public long getReshapeBgCorrectionTooltipCount() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("reshapeBgCorrectionTooltipCount", 0);
    }

    public void setReshapeBgCorrectionTooltipCount(long j) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("reshapeBgCorrectionTooltipCount", j).apply();
    }

    public Boolean getReshapePresetAlertShown() {
        return Boolean.valueOf(SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("reshapePresetAlertShown", false));
    }

    /**
     * Like the other mark methods, this only writes true.
     */
    public void markReshapePresetAlertShown() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("reshapePresetAlertShown", true).apply();
    }

    /**
     * Nothing turns the camera off in these preferences, so it is always enabled.
     */
    public boolean isCameraEnabled() {
        return true;
    }

    /**
     * Whether the camera's click events are logged ("clickLogEnabled"); on unless a setting stored
     * false.
     */
    public boolean isClickLogEnabled() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("clickLogEnabled", true);
    }

    /**
     * The HD skin slider intensity (0 to 1), written when the slider is released. Reads 0 until
     * one is stored.
     */
    /**
     * The ordinal of the last known HdSkinSupportMode. Reads 0 (HDSKIN_UNKNOWN) until one is stored.
     */
    public int getHdSkinSupport() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getInt("hdSkinSupport", 0);
    }

    public void setHdSkinSupport(int ordinal) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putInt("hdSkinSupport", ordinal).apply();
    }

    public float getHdSkinIntensity() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getFloat("hdSkinIntensity", 0f);
    }

    public void setHdSkinIntensity(float f) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putFloat("hdSkinIntensity", f).apply();
    }

    /**
     * Stores now as the time of the last phone-state permission check.
     */
    public void recordPhoneCheck() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putLong("phoneStateCheckedTime", System.currentTimeMillis()).apply();
    }

    /**
     * The time recordPhoneCheck stored; 0 when none is stored.
     */
    public long getCheckedTime() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getLong("phoneStateCheckedTime", 0);
    }

    /**
     * Drops the stored phone-state check time, so getCheckedTime reads 0 again.
     */
    public void resetPhoneState() {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().remove("phoneStateCheckedTime").apply();
    }

    /**
     * Nothing stores an alternate check window, so the one-day window applies.
     */
    public boolean isAlternateCheckWindow() {
        return false;
    }

    /**
     * True once a request result has stored a rationale flag for this permission.
     */
    public boolean hasRequestedBefore(String str) {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).contains("isPermissionRationale_" + str);
    }

    /**
     * The answer of the marketing consent form, as the launcher stores it.
     */
    public void setMarketingConsent(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("marketingConsent", z).apply();
    }

    /**
     * True while a launch from a push badge has not been logged yet; false when nothing was stored.
     */
    public boolean hasPushBadge() {
        return SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).getBoolean("pushBadgeClicked", false);
    }

    public void setPushBadge(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().putBoolean("pushBadgeClicked", z).apply();
    }
}
