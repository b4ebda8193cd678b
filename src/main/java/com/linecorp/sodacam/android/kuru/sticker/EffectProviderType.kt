/*
 * Enumerates effect providers, with NONE as the default.
 */
package com.linecorp.sodacam.android.kuru.sticker

enum class EffectProviderType {
    NONE,
    BYTE_PLUS,
    SNOW_VISION,
    SIMPLE_EVENT,
}
