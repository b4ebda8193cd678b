/*
 * Photo quality levels. Each has an id used for lookup, a take-callback flag, a quality number and
 * a name string.
 */
package com.linecorp.sodacam.android.camera.model;

/**
 * 拍照的清晰度对象。
 */
public enum  ImageQualityLevel {
    /**
     * 高清
     */
    HIGH(1, true, 100, "High"),
    /**
     * 标准
     */
    MIDDLE(2, true, 80, "Standard"),
    /**
     * 普通
     */
    LOW(3, false, 0, "Normal");

    public int id;
    public boolean useTakeCallback;
    public int quality;
    public String nClick;
    /**
     * Ids start at 1, so they do not equal the ordinals. LOW is the only level with
     * useTakeCallback false and quality 0.
     */
    ImageQualityLevel(int id, boolean useTakeCallback, int quality, String nClick) {
        this.id = id;
        this.useTakeCallback = useTakeCallback;
        this.quality = quality;
        this.nClick = nClick;
    }

    /**
     * An id with no matching level, such as 0, falls back to MIDDLE.
     */
    public static ImageQualityLevel find(int id) {
        for (ImageQualityLevel level : values()) {
            if (level.id == id) {
                return level;
            }
        }
        return MIDDLE;
    }
}
