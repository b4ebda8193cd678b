package com.linecorp.sodacam.android.gallery.shared

enum class MediaType(val mime: String) {
    IMAGE("image"),
    VIDEO("video"),
    NONE("");

    companion object {
        fun fromMime(scheme: String): MediaType {
            // Exact, case-sensitive match. Any unrecognised string falls back to IMAGE.
            return values().firstOrNull { scheme == it.mime } ?: IMAGE
        }

        /**
         * The type of a MIME type such as "image/jpeg" or "video/mp4", null for any other.
         */
        fun fromMimeType(mimeType: String): MediaType? =
            values().firstOrNull { it != NONE && mimeType.startsWith(it.mime + "/") }
    }
}
