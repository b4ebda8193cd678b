/*
 * Holds downloaded intensity settings for a special filter. Each level has a shared NULL default:
 * disabled, with front and back at 100.
 */
package com.linecorp.kale.android.camera.shooting.sticker

data class SpecialFilterDownloadedMeta(
    val intensity: Intensity
) {

    data class Intensity(
        var enabled: Boolean = false,
        var front: Int = 100,
        var back: Int = 100,
        var frontInGallery: Boolean = false,
    ) {
        companion object {
            /**
             * This is one shared instance with var fields, so a change made through any holder is
             * seen by all of them.
             */
            val NULL: Intensity = Intensity()
        }
    }

    companion object {
        @JvmField
        val NULL: SpecialFilterDownloadedMeta = SpecialFilterDownloadedMeta(
            intensity = Intensity.NULL
        )
    }

}
