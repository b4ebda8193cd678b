/*
 * Holds downloaded intensity settings for a special filter, with NULL instances built entirely
 * from the default values.
 */
package com.fendezo.sticker.model.sticker

data class SpecialFilterDownloadedMeta(
    val intensity: SpecialFilterDownloadedMeta.Intensity
) {

    data class Intensity(
        var valid: Boolean = false,
        var enabled: Boolean = false,
        var front: Int = 100,
        var back: Int = 100,
        var frontInGallery: Boolean = false
    ) {
        companion object {
            /**
             * The defaults mark it invalid and disabled, with front and back both at 100.
             */
            val NULL = Intensity()
        }
    }

    companion object {
        @JvmField
        val NULL = SpecialFilterDownloadedMeta(SpecialFilterDownloadedMeta.Intensity.NULL)
    }
}
