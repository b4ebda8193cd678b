/*
 * The two kinds of skin tone adjustment, cool/warm and tone up/down.
 */
package com.linecorp.sodacam.android.ep.model

enum class EPSkinToneType {
    COOL_WARM,
    TONE_UP_DOWN
}
