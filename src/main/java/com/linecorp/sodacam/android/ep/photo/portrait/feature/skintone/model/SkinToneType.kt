/*
 * Distinguishes the no-tone placeholder item from the selectable colour items.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model

enum class SkinToneType {
    NONE,
    COLOR,
}
