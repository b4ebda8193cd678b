/*
 * Chooses where a sticker renders; BEFORE_SKIN_EX runs before the skin filter.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum RenderPositionType {
    DEFAULT,
    /**
     * <p>BeautyHSLSkinFilter 이전에 그려진다
     * */
    BEFORE_SKIN_EX;
}
