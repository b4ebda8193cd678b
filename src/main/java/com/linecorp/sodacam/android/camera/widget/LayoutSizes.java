/*
 * Static sizing helpers for the camera's bottom controls. Heights depend on whether the screen
 * counts as long, which needs both the long UI type and enough height. Confirm-text scales start
 * from screen density times a per-type factor, are clamped to type-specific dp limits, then become
 * a ratio against the camera_confirm_type_size dimension. The last result of each text-scale
 * method is kept in a static field.
 */
package com.linecorp.sodacam.android.camera.widget;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.fendezo.soda.android.R;

import unnamed.DensityUtils;

public class LayoutSizes {

    private static float confirmTextScale;
    private static float confirmTextScaleMin;

    // 화면높이에 따르는 종합높이 얻기
    public static int getTotalHeight(int screenHeight) {
        // The total is the button height plus a fixed 16dp.
        if (isLongScreen(screenHeight)) {
            return DensityUtils.dp(16.0f) + DensityUtils.dp(60.0f);
        } else {
            return DensityUtils.dp(16.0f) + DensityUtils.dp(54.0f);
        }
    }

    // 화면높이에 따르는 하단부분 높이를 얻는다
    public static int getButtonHeight(int screenHeight) {
        if (isLongScreen(screenHeight)) {
            return DensityUtils.dp(60.0f);
        } else {
            return DensityUtils.dp(54.0f);
        }
    }

    //긴화면인가를 돌려준다.
    public static boolean isLongScreen(int screenHeight) {
        // Both conditions must hold, so a long UI type on a screen shorter than 200dp gets the
        // short sizes.
        return (UIType.detectUIType() == UIType.TYPE_LONG &&
                screenHeight >= DensityUtils.dp(200.0f));
    }

    //눌렀을때선물택(하단부분선)의 Text의 Size를 결정한다.
    public static float getConfirmTextSize(float density) {
        float textScaleX;
        // A zero density returns a neutral scale of 1 before any type lookup or division.
        if (density == 0.0f) {
            return 1.0f;
        }
        textScaleX = getTypeScale(density);

        // Example: density 200 gives 80 from getTypeScale. Ordinal 0 caps it at 75dp in pixels,
        // and ordinals 1 and 2 cap it at 70dp. Only ordinal 2 also raises it to at least 49dp, and
        // any other ordinal keeps the raw value.
        switch (UIType.detectUIType().ordinal()) {
            case 0:
                if (textScaleX > DensityUtils.dp(75.0f)) {
                    textScaleX = DensityUtils.dp(75.0f);
                }
                break;
            case 1:
                if (textScaleX > DensityUtils.dp(70.0f)) {
                    textScaleX = DensityUtils.dp(70.0f);
                }
                break;
            case 2:
                if (textScaleX > DensityUtils.dp(70.0f)) {
                    textScaleX = DensityUtils.dp(70.0f);
                }
                if (textScaleX < DensityUtils.dp(49.0f)) {
                    textScaleX = DensityUtils.dp(49.0f);
                }
                break;
        }
        // The clamped width becomes a ratio against the resource dimension, so the result scales
        // that dimension rather than giving a size in pixels.
        confirmTextScale = (textScaleX * 1.7152659f) / SodaApplication.getContext().getResources().getDimension(R.dimen.camera_confirm_type_size);
        return confirmTextScale;
    }

    //스타일에 따라 길이배률 결정
    public static float getTypeScale(float density) {
        // Ordinals 0 to 2 share the 0.4 factor, and every other UI type uses 0.6.
        switch (UIType.detectUIType().ordinal()) {
            case 0:
            case 1:
            case 2:
                return density * 0.4f;
        }
        return density * 0.6f;
    }


    //숫자,아랫글자간격 결정
    public static int getSpacing(float size) {
        // Sizes under 159dp get no spacing, and any larger size gets 2dp.
        if (size < DensityUtils.dp(159.0f)) {
            return DensityUtils.dp(0.0f);
        } else {
            if (size > DensityUtils.dp(189.0f)) {
                return DensityUtils.dp(2.0f);
            } else {
                return DensityUtils.dp(2.0f);
            }
        }
    }

    public static float getConfirmTextSizeMin(float density) {
        float textWidth;

        if (density == 0.0f) {
            return 1.0f;
        }

        textWidth = getBaseScale(density);

        // Ordinals 0 and 2 raise the width to at least 49dp. No case sets an upper cap here.
        switch (UIType.detectUIType().ordinal()) {
            case 0:
            case 2:
                if (textWidth < DensityUtils.dp(49.0f)) {
                    textWidth = DensityUtils.dp(49.0f);
                }
                break;
        }

        confirmTextScaleMin = (textWidth * 1.7152659f) / SodaApplication.getContext().getResources().getDimension(R.dimen.camera_confirm_type_size);
        return confirmTextScaleMin;
    }

    public static float getBaseScale(float density) {
        // The ordinal is read but not used, so the base scale is 0.3 times density for every UI
        // type.
        UIType.detectUIType().ordinal();
        return density * 0.3f;
    }
}
