/*
 * Lists the beauty adjustments in a fixed order, from All through NOSE. Each constant holds three
 * drawable ids, a display title and a prefs key string. The declaration order is meaningful:
 * BeautyItem.getPosition counts through values(), and the adapter uses that count as a list index.
 * Reordering or inserting constants therefore shifts which row each type maps to.
 */
package com.linecorp.sodacam.android.beauty;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

public enum BeautyType {

    /**
     * Titles are read from resources when the enum class is first initialized, so the application
     * context must already be available then. The strings stay fixed after that, even if resources
     * change later.
     */
    All(R.drawable.beauty_thumbnail_01_gray, R.drawable.beauty_thumbnail_01_selected, R.drawable.beauty_thumbnail_01_white,
            SodaApplication.getContext().getResources().getString(R.string.camera_beauty_all), "PREFS_ALL"),
    SKIN(R.drawable.beauty_thumbnail_02_gray, R.drawable.beauty_thumbnail_02_selected,R.drawable.beauty_thumbnail_02_white,
            SodaApplication.getContext().getResources().getString(R.string.camera_beauty_skin), "PREFS_SKIN"),
    CHIN(R.drawable.beauty_thumbnail_03_gray, R.drawable.beauty_thumbnail_03_selected, R.drawable.beauty_thumbnail_03_white,
            SodaApplication.getContext().getResources().getString(R.string.camera_beauty_chin), "PREFS_CHIN"),
    EYES(R.drawable.beauty_thumbnail_04_gray, R.drawable.beauty_thumbnail_04_selected, R.drawable.beauty_thumbnail_04_white,
            SodaApplication.getContext().getResources().getString(R.string.camera_beauty_eye), "PREFS_EYES"),
    NOSE(R.drawable.beauty_thumbnail_05_gray, R.drawable.beauty_thumbnail_05_selected, R.drawable.beauty_thumbnail_05_white,
            SodaApplication.getContext().getResources().getString(R.string.camera_beauty_nose), "PREFS_NOSE");

    /**
     * The gray icon, used for unselected rows in the gray theme.
     */
    private int iconDefaultResId;
    /**
     * Used for the selected row in either theme.
     */
    private int iconSelectedResId;
    /**
     * Used for unselected rows when the adapter is in the white theme.
     */
    private int whiteThemeIconWhiteDefaultResId;
    private String beautyTitle;
    /**
     * Fixed string returned to callers through BeautyItem.getPrefsKey.
     */
    private String prefsKey;

    BeautyType(int iconDefaultResId, int iconSelectedResId, int whiteThemeIconWhiteDefaultResId, String beautyTitle,
               String prefsKey) {
        this.iconDefaultResId = iconDefaultResId;
        this.iconSelectedResId = iconSelectedResId;
        this.whiteThemeIconWhiteDefaultResId = whiteThemeIconWhiteDefaultResId;
        this.beautyTitle = beautyTitle;
        this.prefsKey = prefsKey;
    }

    public String getBeautyTitle() {
        return beautyTitle;
    }

    public int getIconDefaultResId() {
        return iconDefaultResId;
    }

    public int getIconSelectedResId() {
        return iconSelectedResId;
    }

    public String getPrefsKey() {
        return prefsKey;
    }

    public int getWhiteThemeIconWhiteDefaultResId() {
        return whiteThemeIconWhiteDefaultResId;
    }
}
