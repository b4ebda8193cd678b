package com.linecorp.sodacam.android.utils;

/**
 * The power a built-in LUT filter starts with before the user moves its slider.
 */
public class FilterPowerDefaults {

    /**
     * The built-in LUT filters of the other factories (LutFilterModelKoreaFactory,
     * LutFilterModelChinaFactory) start at 0.8.
     */
    public static final float DEFAULT_POWER = 0.8f;

    public static float getDefaultPower() {
        return DEFAULT_POWER;
    }
}
