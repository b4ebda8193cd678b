/*
 * Maps a remote config string to a banner position, using TOP as the fallback.
 */
package com.linecorp.sodacam.android.toneup.model

enum class GalleryBannerPosition(val keyName: String) {
    BOTTOM("bottom"),
    TOP("top");

    companion object {
        fun fromKeyName(keyName: String?): GalleryBannerPosition {
            // Matching ignores case, so "Bottom" gives BOTTOM, while null or an unknown name such
            // as "left" gives TOP.
            return entries.find { it.keyName.equals(keyName, ignoreCase = true) } ?: default
        }

        val default: GalleryBannerPosition get() = TOP

        fun defaultPosition(): GalleryBannerPosition = default
    }
}
