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
    }
}
