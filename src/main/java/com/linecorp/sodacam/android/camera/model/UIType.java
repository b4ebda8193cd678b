/*
 * Sorts the screen into long, middle or short by its height-to-width ratio and works out the
 * height left below the preview. The result is cached in static fields, so the screen is measured
 * only on the first call.
 */
package com.linecorp.sodacam.android.camera.model;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

import unnamed.DensityUtils;
import unnamed.ScreenUtils;

public enum  UIType {
    TYPE_LONG,
    TYPE_MIDDLE,
    TYPE_SHORT;


    private static UIType detectedUIType = null;

    /**
     * Stays 0 until detectUIType has run, so callers must detect the type before reading it.
     */
    private static int bottomHeight = 0;

    public static int getBottomHeight() {
        return bottomHeight;
    }

    public static UIType detectUIType() {
        if (detectedUIType != null) {
            return detectedUIType;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // Height left under a 4:3 preview: at 1080x1920 this is 1920 - 1440 = 480, and the ratio
        // of 1.78 makes the screen TYPE_MIDDLE.
        bottomHeight = screenHeight - (screenWidth * 4 / 3);

        float ratio = (float) screenHeight / (float) screenWidth;
        if (ratio > 1.861111f) {
            detectedUIType = TYPE_LONG;
            // At 1080x2280 the ratio is 2.11, so 840 minus the top bar's dimension is kept.
            bottomHeight = bottomHeight - (int) SodaApplication.getContext().getResources().getDimension(R.dimen.camera_s_type_top_height);
        } else if (ratio <= 1.6f) {
            detectedUIType = TYPE_SHORT;
            // Short screens ignore the 4:3 result and use a fixed 70dp converted to pixels.
            bottomHeight = DensityUtils.dipToPixel(70.0f);
        } else {
            detectedUIType = TYPE_MIDDLE;
        }

        return detectedUIType;
    }
}
