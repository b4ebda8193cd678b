/*
 * Brush modes with integer codes, where NONE uses -1 outside the 0 and 1 codes.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model

enum class EPSkinRetouchBrushType(val value: Int) {
    NONE(-1),
    NORMAL(0),
    ERASER(1);

    /**
     * Identity comparison works because each enum constant is a single instance.
     */
    fun isNone(): Boolean = NONE === this

    fun isNormal(): Boolean = NORMAL === this

    fun isEraser(): Boolean = ERASER === this
}
