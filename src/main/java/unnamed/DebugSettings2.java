/*
 * Stores debug-only switches in the private SharedPreferences file "settingDebugMode". The PBO
 * mode is read and written as an int directly through the application context, and the boolean
 * switches go through SodaUtils helpers with the same file and mode. Each getter pairs with a
 * setter by key string, so both sides of a pair must keep the same key, including the odd
 * spellings such as "showNclickStatsu".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;

public class DebugSettings2 {
    private static DebugSettings2 instance;

    private DebugSettings2() {}

    /**
     * Creates the instance on first call with no locking. The object holds no state, so any
     * instance reads the same preferences.
     */
    public static DebugSettings2 getInstance() {
        if (null == instance) {
            instance = new DebugSettings2();
        }
        return instance;
    }

    public int getPboMode() {
        Context ctx = SodaApplication.getContext();
        // Returns 0 when the key has never been written.
        return ctx.getSharedPreferences("settingDebugMode", Context.MODE_PRIVATE).getInt("pbo_mode", 0);
    }

    public boolean isCameraBlur() {
        // All boolean switches default to false until their setter stores a value.
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "cameraBlur", false);
    }

    public boolean isCameraSharpen() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "cameraSharpen", false);
    }

    public boolean isCameraShowFilterCtrl() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "cameraShowFilterCtrl", false);
    }

    public boolean isShowGrowthyStatus() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "showGrowthyStatus", false);
    }

    public boolean isShowMale() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "PREF_KEY_SHOW_MALE", false);
    }

    public boolean isShowNclickStatus() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "showNclickStatsu", false);
    }

    public boolean isWaterMarkDate() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "waterMark_date", false);
    }

    public boolean isWaterMarkFilterName() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "waterMark_filterName", false);
    }

    public boolean isWaterMarkLocation() {
        return SodaUtils.getPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "waterMark_location", false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the new mode.
     */
    public void setPboMode(int pboMode) {
        Context ctx = SodaApplication.getContext();
        SharedPreferences pref = ctx.getSharedPreferences("settingDebugMode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pbo_mode", pboMode);
        editor.apply();
    }

    public void setCameraBlur(boolean cameraBlur) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "cameraBlur", cameraBlur);
    }

    public void setCameraSharpen(boolean cameraShapen) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "cameraSharpen", cameraShapen);
    }

    public void setCameraShowFilterCtrl(boolean cameraFilterCtrl) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "cameraShowFilterCtrl", cameraFilterCtrl);
    }

    public void setShowGrowthyStatus(boolean showGrowthyStatus) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "showGrowthyStatus", showGrowthyStatus);
    }

    public void setShowMale(boolean showMale) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "PREF_KEY_SHOW_MALE", showMale);
    }

    public void setShowNclickStatus(boolean showNclickStatus) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "showNclickStatsu", showNclickStatus);
    }


    public void setWaterMarkDate(boolean waterMarkDate) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "waterMark_date", waterMarkDate);
    }

    public void setWaterMarkFilterName(boolean waterMarkName) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "waterMark_filterName", waterMarkName);
    }

    public void setWaterMarkLocation(boolean waterMarkLoc) {
        SodaUtils.putPrefBoolean("settingDebugMode", Context.MODE_PRIVATE, "waterMark_location", waterMarkLoc);
    }
}
