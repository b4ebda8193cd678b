/*
 * Defines two capture modes, photo and video. Each carries a display label, two string codes and
 * an integer key, and lookup helpers map that key back to a mode.
 */
package com.linecorp.sodacam.android.camera.model

import com.fendezo.soda.android.R
import unnamed.AppResources

enum class CameraMode (resourceId: Int, val nClickCode: String, val nClickCodeTkm: String, val schemeKeyId: Int) {
    PHOTO(R.string.mode_photo, "takeMode", "take", 0),
    VIDEO(R.string.mode_video, "videoMode", "video", 1);

    /**
     * Resolved once for each constant when the enum initializes; it is not re-read later.
     */
    val displayName: String = AppResources.getString2(resourceId)

    fun isVideo(): Boolean = this == VIDEO

    companion object {
        @JvmStatic
        fun findBySchemeKeyId(schemeKey: Int?): CameraMode {
            val mode = findBySchemeKeyIdNullable(schemeKey)
            return mode ?: PHOTO
        }

        @JvmStatic
        fun findBySchemeKeyIdNullable(schemeKey: Int?): CameraMode? {
            for (mode in values()) {
                val schemeKeyId = mode.schemeKeyId
                // A null key never matches, so it returns null.
                if (schemeKey != null && schemeKeyId == schemeKey) {
                    return mode
                }
            }
            return null
        }

        /**
         * Built as a new ArrayList on first access; later accesses return that same instance.
         */
        val valueList by lazy { values().toCollection(arrayListOf()) }
    }
}
