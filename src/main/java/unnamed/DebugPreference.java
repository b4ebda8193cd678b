/*
 * Singleton front for debug switches: each getter and setter either forwards to DebugSettings2 or
 * reads and writes one literal key of a shared preferences file. Nothing is cached here; every
 * call fetches the preferences through the application context, so values written elsewhere into
 * the same file show up on the next read. Setters use apply, so a read straight after sees the new
 * value in memory while the disk write finishes later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;

/**
 * The debug screen's switches, kept in the same "settingDebugMode" preferences file as
 * DebugSettings2: a setter stores the value and its getter reads it back (false, 0 or "" until
 * written). The switches that DebugSettings2 already holds are read and written through it, so
 * both see one value.
 */
public class DebugPreference {
    /**
     * Changing this name makes every key-backed switch below read its default again, since the
     * stored values stay in the old file.
     */
    private static final String FILE_NAME = "settingDebugMode";
    private static DebugPreference instance;

    /**
     * Private so getInstance is the only way in; the class holds no fields, so any instance would
     * behave the same.
     */
    private DebugPreference() {}

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance; later
     * calls still take the lock.
     */
    public static synchronized DebugPreference getInstance() {
        if (instance == null) {
            instance = new DebugPreference();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept, so SodaApplication.getContext() must return a
     * context before any getter or setter runs. Android hands back the same object for one file
     * name within the process.
     */
    private static SharedPreferences prefs() {
        return SodaApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * These DebugSettings2 pairs keep no key here; their storage, defaults and names are
     * DebugSettings2's (isShowGrowthy maps to isShowGrowthyStatus, isCameraFilterCtrl to
     * isCameraShowFilterCtrl).
     */
    public int getPboMode() {
        return DebugSettings2.getInstance().getPboMode();
    }

    public void setPboMode(int value) {
        DebugSettings2.getInstance().setPboMode(value);
    }

    public boolean isShowGrowthy() {
        return DebugSettings2.getInstance().isShowGrowthyStatus();
    }

    public void setShowGrowthy(boolean value) {
        DebugSettings2.getInstance().setShowGrowthyStatus(value);
    }

    public boolean isCameraFilterCtrl() {
        return DebugSettings2.getInstance().isCameraShowFilterCtrl();
    }

    public void setCameraFilterCtrl(boolean value) {
        DebugSettings2.getInstance().setCameraShowFilterCtrl(value);
    }

    public boolean isShowMale() {
        return DebugSettings2.getInstance().isShowMale();
    }

    public void setShowMale(boolean value) {
        DebugSettings2.getInstance().setShowMale(value);
    }

    public boolean isShowNclick() {
        return DebugSettings2.getInstance().isShowNclickStatus();
    }

    public void setShowNclick(boolean value) {
        DebugSettings2.getInstance().setShowNclickStatus(value);
    }

    public boolean isWaterMarkDate() {
        return DebugSettings2.getInstance().isWaterMarkDate();
    }

    public void setWaterMarkDate(boolean value) {
        DebugSettings2.getInstance().setWaterMarkDate(value);
    }

    public boolean isWaterMarkFilterName() {
        return DebugSettings2.getInstance().isWaterMarkFilterName();
    }

    public void setWaterMarkFilterName(boolean value) {
        DebugSettings2.getInstance().setWaterMarkFilterName(value);
    }

    public boolean isWaterMarkLocation() {
        return DebugSettings2.getInstance().isWaterMarkLocation();
    }

    public void setWaterMarkLocation(boolean value) {
        DebugSettings2.getInstance().setWaterMarkLocation(value);
    }

    /**
     * From here on each switch owns one literal key, read with a false default; the key text is
     * the stored name, so renaming it drops what earlier builds saved.
     */
    public boolean isAdIgnoreCameraPopup() {
        return prefs().getBoolean("adIgnoreCameraPopup", false);
    }

    /**
     * apply queues the disk write and returns at once; the in-memory value changes now, so
     * isAdIgnoreCameraPopup returns the new value immediately.
     */
    public void setAdIgnoreCameraPopup(boolean value) {
        prefs().edit().putBoolean("adIgnoreCameraPopup", value).apply();
    }

    public boolean isAdIgnoreSplash() {
        return prefs().getBoolean("adIgnoreSplash", false);
    }

    public void setAdIgnoreSplash(boolean value) {
        prefs().edit().putBoolean("adIgnoreSplash", value).apply();
    }

    public boolean isAllowHttpInWebView() {
        return prefs().getBoolean("allowHttpInWebView", false);
    }

    public void setAllowHttpInWebView(boolean value) {
        prefs().edit().putBoolean("allowHttpInWebView", value).apply();
    }

    public boolean isAllowVipScreenCapture() {
        return prefs().getBoolean("allowVipScreenCapture", false);
    }

    public void setAllowVipScreenCapture(boolean value) {
        prefs().edit().putBoolean("allowVipScreenCapture", value).apply();
    }

    public boolean isCameraFakeInput() {
        return prefs().getBoolean("cameraFakeInput", false);
    }

    public void setCameraFakeInput(boolean value) {
        prefs().edit().putBoolean("cameraFakeInput", value).apply();
    }

    public boolean isDebugConfigMenu() {
        return prefs().getBoolean("debugConfigMenu", false);
    }

    public void setDebugConfigMenu(boolean value) {
        prefs().edit().putBoolean("debugConfigMenu", value).apply();
    }

    public boolean isLeakCheck() {
        return prefs().getBoolean("leakCheck", false);
    }

    public void setLeakCheck(boolean value) {
        prefs().edit().putBoolean("leakCheck", value).apply();
    }

    public boolean isMultiTrack() {
        return prefs().getBoolean("multiTrack", false);
    }

    public void setMultiTrack(boolean value) {
        prefs().edit().putBoolean("multiTrack", value).apply();
    }

    /**
     * Reading a key that holds a value of another type throws ClassCastException, so each key must
     * keep one type across its getter and setter.
     */
    public boolean isPresetRecommendClusteringSlow() {
        return prefs().getBoolean("presetRecommendClusteringSlow", false);
    }

    public void setPresetRecommendClusteringSlow(boolean value) {
        prefs().edit().putBoolean("presetRecommendClusteringSlow", value).apply();
    }

    public boolean isQrScanner() {
        return prefs().getBoolean("qrScanner", false);
    }

    public void setQrScanner(boolean value) {
        prefs().edit().putBoolean("qrScanner", value).apply();
    }

    public boolean isShowDebugPopup() {
        return prefs().getBoolean("showDebugPopup", false);
    }

    public void setShowDebugPopup(boolean value) {
        prefs().edit().putBoolean("showDebugPopup", value).apply();
    }

    public boolean isShowMemory() {
        return prefs().getBoolean("showMemory", false);
    }

    public void setShowMemory(boolean value) {
        prefs().edit().putBoolean("showMemory", value).apply();
    }

    public boolean isShowOriginalImageSize() {
        return prefs().getBoolean("showOriginalImageSize", false);
    }

    public void setShowOriginalImageSize(boolean value) {
        prefs().edit().putBoolean("showOriginalImageSize", value).apply();
    }

    public boolean isToastContentModelQuality() {
        return prefs().getBoolean("toastContentModelQuality", false);
    }

    public void setToastContentModelQuality(boolean value) {
        prefs().edit().putBoolean("toastContentModelQuality", value).apply();
    }

    /**
     * Int switches default to 0 when the key is absent; any int is stored as given, with no range
     * check.
     */
    public int getSegLevel() {
        return prefs().getInt("segLevel", 0);
    }

    public void setSegLevel(int value) {
        prefs().edit().putInt("segLevel", value).apply();
    }

    /**
     * Same pattern: setRemainedStorage(500) followed by getRemainedStorage() gives 500, and 0
     * before any write.
     */
    public int getRemainedStorage() {
        return prefs().getInt("remainedStorage", 0);
    }

    public void setRemainedStorage(int value) {
        prefs().edit().putInt("remainedStorage", value).apply();
    }

    /**
     * Empty string until set; setProxy(null) removes the key, since a null put removes it in
     * SharedPreferences, so getProxy then returns the empty string again.
     */
    public String getProxy() {
        return prefs().getString("proxy", "");
    }

    public void setProxy(String value) {
        prefs().edit().putString("proxy", value).apply();
    }

    /**
     * Same string rule as proxy: an absent or removed key gives the empty string, never null.
     */
    public String getSegmentation() {
        return prefs().getString("segmentation", "");
    }

    public void setSegmentation(String value) {
        prefs().edit().putString("segmentation", value).apply();
    }
}
