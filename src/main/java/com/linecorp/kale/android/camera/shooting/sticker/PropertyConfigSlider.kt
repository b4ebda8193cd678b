/*
 * Holds the slider strengths for one sticker, each defaulting to 1.0, plus a lens-made flag read
 * from JSON through a custom Boolean adapter. The copy constructor duplicates all six fields, and
 * copyFrom builds on it.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.google.gson.annotations.JsonAdapter
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer

class PropertyConfigSlider {
    @JsonAdapter(BooleanJsonDeserializer::class)
    var isLensMade: Boolean = false
    var makeupSliderValue: Float = 1.0f
    var stickerSliderValue: Float = 1.0f
    var accessorySliderValue: Float = 1.0f
    var SSV_STICKER_DISTORTION: Float = 1.0f
    var specialFilterIntensity: Float = 1.0f

    constructor()
    constructor(o: PropertyConfigSlider) {
        isLensMade = o.isLensMade
        makeupSliderValue = o.makeupSliderValue
        stickerSliderValue = o.stickerSliderValue
        accessorySliderValue = o.accessorySliderValue
        SSV_STICKER_DISTORTION = o.SSV_STICKER_DISTORTION
        specialFilterIntensity = o.specialFilterIntensity
    }

    companion object {
        @JvmStatic
        fun copyFrom(o: PropertyConfigSlider, isLensMade: Boolean): PropertyConfigSlider {
            // The source is left unchanged, so callers get a variant with a different lens-made
            // flag without touching the shared instance.
            val copy = PropertyConfigSlider(o)
            copy.isLensMade = isLensMade
            return copy
        }
    }
}
