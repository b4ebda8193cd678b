/*
 * Process-wide singleton that reads and writes settings in one private SharedPreferences file. It
 * reopens that file through the application context on every call, so SodaApplication must already
 * have a context before any method runs. Each getter supplies its own default for an absent key,
 * so defaults live in code, not in the file. Writes use apply, which updates the in-memory values
 * at once and persists in the background, so a read right after a write already sees the new
 * value. No state is shared besides the file itself, and calls may come in any order. Enum-like
 * settings are stored as ints and mapped back when read.
 */
package com.linecorp.sodacam.android.infra.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.setting.SaveRouteType;

// 환경 설정 Preference
public class SettingPreference {

    /**
     * Stored data is found only by these exact strings: renaming the file or any key leaves
     * earlier values unread, and the getters fall back to their defaults.
     */
    private final static String KEY_FILE = "preference_setting";
    private final static String KEY_CAMERA_GRID = "cameraGrid";
    private final static String KEY_MIRROR_MODE = "mirrorMode";
    private final static String KEY_FIREBASE_TOKEN = "firebaseToken";
    private final static String PREF_KEY_MALE_MODE = "PREF_KEY_MALE_MODE";
    private final static String KEY_PUSH_NOTIFICATION_USE = "pushNotificationUse";
    private final static String KEY_SAVE_LOCATION_INFO = "saveLocationInfo";
    private final static String KEY_DEBUG_TEST_DEVICE_IDS = "keyDebugTestDeviceIds";
    private final static String KEY_DEBUG_UMP_GEOGRAPHY = "keyDebugUmpGeography";
    private final static String KEY_VIVO_MEDIA_DIR_TYPE = "vivoMediaDirType";
    private final static String KEY_WATER_MARK = "waterMark";
    private final static String KEY_AUDIO_SETTING = "audioSetting";
    private final static String KEY_NEED_TO_REGISTER_SERVER = "needToRegisteServer";
    private final static String KEY_GETUI_BIND_ID = "GeTuiBindId";
    private final static String KEY_SAVE_ROUTE = "saveRoute";
    private final static String KEY_IS_SAVE_ROUTE_SET = "isSaveRouteSet";
    private final static String KEY_IS_SAVE_ROUTE_MEIZU_CHECK_NEEDED = "isSaveRouteMeizuCheckNeeded";
    private final static String KEY_NOTIFICATION_ENABLED = "notificationEnabled";
    private final static String KEY_PUSH_SYNC_REQUIRED = "pushSyncRequired";
    private final static String KEY_SETTING_CHANGED = "settingChanged";
    private final static String KEY_NOTIFICATION_POPUP_SHOWN = "notificationPopupShown";

    /**
     * Persisted by ordinal, so reordering or inserting constants changes what already stored
     * values mean.
     */
    private enum VivoMediaDirType {
        NORMAL,
        UNUSUAL,
        NOT_CHECKED,
        ;

        /**
         * Linear search by ordinal: a stored 1 yields UNUSUAL, while an unknown number such as 5
         * or -1 falls back to NOT_CHECKED instead of failing.
         */
        static VivoMediaDirType valueOf(int ordinal) {
            for (VivoMediaDirType it : VivoMediaDirType.values()) {
                if (it.ordinal() == ordinal) {
                    return it;
                }
            }

            return NOT_CHECKED;
        }
    }

    /**
     * Created eagerly when the class loads; it holds no fields, so every value lives in the
     * preference file.
     */
    private static SettingPreference INSTANCE = new SettingPreference();

    private SettingPreference () {
    }

    /** The client id this install reports under (the analytics device id). */
    public String getCid() {
        // Read from the analytics logger, not from the preference file.
        return unnamed.AnalyticsLogger.getClientId();
    }

    public static SettingPreference getInstance () {
        return INSTANCE;
    }

    /**
     * getInt throws ClassCastException if the key already holds a value of another type.
     */
    private int loadInt (String key, int defaultValue) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getInt(key, defaultValue);
    }

    /**
     * apply returns before the write reaches disk; the new value is visible to reads immediately.
     */
    private void saveInt (String key, int value) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        // apply reports no failure, so a failed disk write goes unnoticed by the caller.
        editor.apply();
    }

    private boolean loadBoolean(String key, boolean defaultValue) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // Like loadInt, this throws ClassCastException if the key holds a non-boolean value.
        return preference.getBoolean(key, defaultValue);
    }

    private void saveBoolean(String key, boolean value) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private VivoMediaDirType loadVivoMediaDirType() {
        // An absent key defaults to NOT_CHECKED's ordinal, which valueOf maps back to NOT_CHECKED.
        return VivoMediaDirType.valueOf(loadInt(KEY_VIVO_MEDIA_DIR_TYPE, VivoMediaDirType.NOT_CHECKED.ordinal()));
    }

    /**
     * Same write as saveBoolean, spelled out inline for this key.
     */
    public void setNeedToRegisterServer(boolean needToRegisterServer) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEY_NEED_TO_REGISTER_SERVER, needToRegisterServer);
        editor.apply();
    }

    /**
     * isPushNotificationUse reads this back, treating an absent key as on.
     */
    public void setPushNotificationUse(boolean flag) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEY_PUSH_NOTIFICATION_USE, flag);
        editor.apply();
    }

    // 위치 정보의 저장 유무를 저장한다.
    public void setSaveLocationInfo(Boolean saveLocationInfo) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
        editor.putBoolean(KEY_SAVE_LOCATION_INFO, saveLocationInfo);
        editor.apply();
    }

    /**
     * 저장 루트의 설정 완료를 나타냅니다.
     */
    public void markSaveRouteSet() {
        // No method here stores false under this key, so once marked, the route stays set.
        saveBoolean(KEY_IS_SAVE_ROUTE_SET, true);
    }

    // 저장 루트를 설정한다.
    public void setSaveRoute(SaveRouteType saveRoute) {
        // Stores the route's code rather than its ordinal; getSaveRoute turns it back through
        // SaveRouteType.find.
        saveInt(KEY_SAVE_ROUTE, saveRoute.getCode());
    }

    // 테스트 디바이스 ID를 저장한다.
    public void setDebugTestDeviceIds(String testDeviceIds) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_DEBUG_TEST_DEVICE_IDS, testDeviceIds);
        editor.apply();
    }

    /**
     * デバッグ用. UMPのGeography設定を保存する.
     */
    public void setDebugUmpGeography(Boolean it) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Unboxed Boolean: null here throws NullPointerException.
        editor.putBoolean(KEY_DEBUG_UMP_GEOGRAPHY, it);
        editor.apply();
    }

    /**
     * Either answer stores a checked state, so after any call isVivoMediaDirChecked returns true.
     */
    public void setVivoMediaDirType(boolean unusualVivoMediaDir) {
        saveInt(KEY_VIVO_MEDIA_DIR_TYPE, (unusualVivoMediaDir ? VivoMediaDirType.UNUSUAL : VivoMediaDirType.NORMAL).ordinal());
    }

    public void setWaterMark(Boolean waterMark) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // A null waterMark throws NullPointerException on unboxing.
        editor.putBoolean(KEY_WATER_MARK, waterMark);
        editor.apply();
    }

    // 카메라 그리드 표시 유무 (기본값 false)
    public boolean isCameraGrid () {
        // Opens the file directly rather than through loadBoolean; the result is the same.
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_CAMERA_GRID, false);
    }

    // FCM 토큰을 가져옵니다.
    public String getFirebaseToken() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getString(KEY_FIREBASE_TOKEN, "");
    }

    public String getGeTuiBindId() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getString(KEY_GETUI_BIND_ID, "");
    }

    // 인카메라 미러 설정 유무
    public boolean isMirrorMode () {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // Mirroring defaults to on when nothing is stored.
        return preference.getBoolean(KEY_MIRROR_MODE, true);
    }

    // 앱이 서버에 등록을 요청해야하는지를 반환한다.
    // 기본값, true
    public boolean isNeedToRegisterServer() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_NEED_TO_REGISTER_SERVER, true);
    }

    // Whether system notifications were on when last stored; true when nothing is stored.
    public boolean isNotificationEnabled() {
        return loadBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    // Marks the settings as changed, so that the next sync sends them to the server.
    public void setSettingChanged(boolean settingChanged) {
        saveBoolean(KEY_SETTING_CHANGED, settingChanged);
    }

    // 푸시 수신 유무를 판정합니다.
    public boolean isPushNotificationUse() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // Push stays on unless false has been stored.
        return preference.getBoolean(KEY_PUSH_NOTIFICATION_USE, true);
    }

    // 位置情報の保存有無を取得する。
    // 設定しない場合は初期値として true を返す。
    public boolean isSaveLocationInfo() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_SAVE_LOCATION_INFO, true);
    }

    public SaveRouteType getSaveRoute() {
        // An absent key falls back to the default route's code, which find maps to a route.
        return SaveRouteType.find(loadInt(KEY_SAVE_ROUTE, SaveRouteType.getDefault().getCode()));
    }

    public String getDebugTestDeviceIds() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        return preference.getString(KEY_DEBUG_TEST_DEVICE_IDS, "");
    }

    /**
     * デバッグ用. UMPのGeography設定を返す.
     */
    public boolean isDebugUmpGeography() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // Defaults to true when nothing is stored.
        return preference.getBoolean(KEY_DEBUG_UMP_GEOGRAPHY, true);
    }

    public boolean isVivoMediaDirChecked() {
        // True once setVivoMediaDirType has stored NORMAL or UNUSUAL; false while the key is
        // absent or holds an unknown number.
        return VivoMediaDirType.NOT_CHECKED != loadVivoMediaDirType();
    }

    public boolean isVivoMediaDirUnusual() {
        // False both for NORMAL and for an unchecked state, so a caller that must tell them apart
        // has to ask isVivoMediaDirChecked as well.
        return VivoMediaDirType.UNUSUAL == loadVivoMediaDirType();
    }

    // カメラのワターマーク 有無
    public boolean isWaterMark() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // The watermark is on unless false has been stored.
        return preference.getBoolean(KEY_WATER_MARK, true);
    }

    // Whether an edited video keeps its sound; on when nothing is stored.
    public boolean isAudioSettingOn() {
        return loadBoolean(KEY_AUDIO_SETTING, true);
    }

    // 保存ルートを設定したかのを返す
    public boolean isSaveRouteSet() {
        return loadBoolean(KEY_IS_SAVE_ROUTE_SET, false);
    }

    /**
     * A null flag throws NullPointerException when unboxed for putBoolean.
     */
    public void setCameraGrid (Boolean flag) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEY_CAMERA_GRID, flag);
        editor.apply();
    }


    // FCM 토큰을 저장합니다.
    public void setFirebaseToken(String token) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_FIREBASE_TOKEN, token);
        editor.apply();
    }

    // Male Mode 유무설정을 한다.
    public void setMaleMode(Boolean flag) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(PREF_KEY_MALE_MODE, flag);
        editor.apply();
    }

    // Male Mode 상태 Get사용
    public boolean isMaleMode() {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // Off until setMaleMode stores true.
        return preference.getBoolean(PREF_KEY_MALE_MODE, false);
    }

    // 인카메라 미러 세팅 유무
    public void setMirrorMode (Boolean flag) {
        SharedPreferences preference = SodaApplication.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Same unboxing rule applies: a null flag throws NullPointerException.
        editor.putBoolean(KEY_MIRROR_MODE, flag);
        editor.apply();
    }

    /**
     * Meizu 저장 경로 확인이 필요한지 여부입니다. (기본값 false)
     */
    public boolean isSaveRouteMeizuCheckNeeded() {
        return loadBoolean(KEY_IS_SAVE_ROUTE_MEIZU_CHECK_NEEDED, false);
    }

    // Stores whether system notifications are on; isNotificationEnabled reads it.
    public void setNotificationEnabled(boolean enabled) {
        saveBoolean(KEY_NOTIFICATION_ENABLED, enabled);
    }

    // Whether the notification setting still has to be reported to the server; false when nothing is stored.
    public boolean isPushSyncRequired() {
        return loadBoolean(KEY_PUSH_SYNC_REQUIRED, false);
    }

    // Marks the notification setting as owed to the server (true) or as accepted by it (false).
    public void setPushSyncRequired(boolean required) {
        saveBoolean(KEY_PUSH_SYNC_REQUIRED, required);
    }

    // Whether the notification consent popup has been answered; false when nothing is stored.
    public boolean isNotificationPopupShown() {
        return loadBoolean(KEY_NOTIFICATION_POPUP_SHOWN, false);
    }

    /**
     * Once true is stored, isNotificationPopupShown returns true until false is written back.
     */
    public void setNotificationPopupShown(boolean shown) {
        saveBoolean(KEY_NOTIFICATION_POPUP_SHOWN, shown);
    }
}
