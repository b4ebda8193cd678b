/*
 * Flash modes, each holding the preference index it is saved under, a value string, and a drawable
 * resource.
 */
package com.linecorp.sodacam.android.camera.model;

import com.fendezo.soda.android.R;

/**
 * 闪光灯状态
 */
public enum FlashType {
    OFF(0, "off", R.drawable.more_flash_off), ON(1, "on", R.drawable.more_flash_on),
    AUTO(2, "auto", R.drawable.more_flash_auto), TORCH(3, "torch", R.drawable.more_flash_torch),;

    public int prefIndex;
    public String value;
    public int resId;

    FlashType(int index, String value, int resId) {
        this.prefIndex = index;
        this.value = value;
        this.resId = resId;
    }

    /**
     * An index with no matching constant falls back to OFF.
     */
    public static FlashType valueOfPrefIndex(int value) {
        for (FlashType type : values()) {
            if (type.prefIndex == value) {
                return type;
            }
        }
        return OFF;
    }
}
