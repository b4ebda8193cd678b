/*
 * Editing modes: BRUSH and ERASER count as modifying, and SELECT_COLOR does not.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model

enum class SkinToneMode {
    SELECT_COLOR,
    BRUSH,
    ERASER,
    ;

    val isModify: Boolean
        get() = this == ERASER || this == BRUSH
}
