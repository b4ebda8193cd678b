/*
 * Maps sticker content type strings to enum constants and flags which types are excluded from the
 * gallery; string lookup falls back to NONE.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import unnamed.MimeUtils

enum class StickerContentType(val value: String) {
    NONE(""),
    PREMIUM("PREMIUM"),
    MINI_CAMERA("MINI_CAMERA"),
    IMAGE_SEG("IMAGE_SEG"),
    IMAGE_SEG_BACKGROUND("IMAGE_SEG_BACKGROUND"),
    IMAGE_SEG_SCRIPT("IMAGE_SEG_SCRIPT"),
    KADAIN_STICKER("KADIAN"), KADAIN_STICKER_TEMPLATE("KADIAN_TEMPLATE"),
    ZEPETO_STICKER("ZEPETO_PHOTO_BOOTH"),
    IMAGE("IMAGE"),
    ORIGINAL_BTN("ORIGINAL_BTN"),
    FULL_CAMERA("FULL_CAMERA"),
    MINI_CAMERA_V2("MINI_CAMERA_V2"),
    PACKAGE("PACKAGE");

    companion object {
        @JvmStatic
        fun of(value: String): StickerContentType {
            // Empty input returns NONE early; otherwise each constant's value, not its name, is
            // compared exactly, and an unknown string also yields NONE.
            if (MimeUtils.isEmpty(value)) return NONE
            return entries.firstOrNull { it.value == value } ?: return NONE
        }

        /**
         * True only for the six listed types; the list is rebuilt on each call.
         */
        @JvmStatic
        fun isGalleryExclusionType(type: StickerContentType): Boolean =
            type in listOf(
                MINI_CAMERA,
                MINI_CAMERA_V2,
                IMAGE_SEG,
                KADAIN_STICKER,
                KADAIN_STICKER_TEMPLATE,
                IMAGE
            )
    }
}
