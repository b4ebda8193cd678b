/*
 * Three list modes that are stored and read back by enum name.
 */
package com.linecorp.sodacam.android.gallery.galleryend

import android.text.TextUtils
import com.annimon.stream.Stream as ObjectStream

enum class GalleryListMode {

    NORMAL, PICK, MULTI_PICK;

    companion object {
        const val KEY_MODE = "galleryListMode"

        /**
         * Matching is exact and case-sensitive. A null, empty or unknown name falls back to
         * NORMAL, so "pick" gives NORMAL and only "PICK" gives PICK.
         */
        fun fromName(modeName: String?): GalleryListMode {
            return if (TextUtils.isEmpty(modeName)) {
                NORMAL
            } else ObjectStream.of(*GalleryListMode.values()).filter { mode: GalleryListMode -> mode.name == modeName }.findFirst().orElse(NORMAL)!!
        }
    }
}
