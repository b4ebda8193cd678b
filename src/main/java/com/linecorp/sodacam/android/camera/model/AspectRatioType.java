/*
 * Lists the preview aspect ratios, each with its preference index, the width:height ratio the
 * camera uses, and whether its background is transparent. ONE_TO_ONE shares the 3:4 camera ratio
 * with THREE_TO_FOUR.
 */
package com.linecorp.sodacam.android.camera.model;

/**
 * 照相机比例
 */
public enum AspectRatioType {

    ONE_TO_ONE(0, 3, 4, false),
    THREE_TO_FOUR(1, 3, 4, false),
    NINE_TO_SIXTEEN(2, 9, 16, true),;

    public int prefIndex;
    public int cameraWidthRatio;
    public int cameraHeightRatio;
    public boolean bgTransparent;

    AspectRatioType(int prefIndex, int cameraWidthRatio, int cameraHeightRatio, boolean bgTransparent) {
        this.prefIndex = prefIndex;
        this.cameraWidthRatio = cameraWidthRatio;
        this.cameraHeightRatio = cameraHeightRatio;
        this.bgTransparent = bgTransparent;
    }

    /**
     * Any index with no matching constant falls back to THREE_TO_FOUR.
     */
    public static AspectRatioType valueOfPrefIndex(int value) {
        for (AspectRatioType type : values()) {
            if (type.prefIndex == value) {
                return type;
            }
        }
        return THREE_TO_FOUR;
    }

    /**
     * Compares camera ratios, not constants: ONE_TO_ONE against THREE_TO_FOUR gives true, because
     * both are 3:4, while either one against NINE_TO_SIXTEEN gives false.
     */
    public boolean useSameCameraRatio(AspectRatioType arType) {
        return cameraHeightRatio == arType.cameraHeightRatio && cameraWidthRatio == arType.cameraWidthRatio;
    }
}
