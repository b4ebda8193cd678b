/*
 * Memory tiers holding fixed length limits for photo-edit saving, collage saving and edit preview,
 * plus a cache size, looked up by short code.
 */
package com.fendezo.workbag.devicelevel

enum class DeviceMemoryLevel(
    val code: String,
    val maxPhotoEditSaveLength: Int,
    val collageSaveMaxLength: Int,
    val maxPhotoEditPreviewLength: Int,
    val cacheSize: Int
) {
    /**
     * UNKNOWN has A's save limits, S's preview length and the smallest cache size.
     */
    LEVEL_UNKNOWN("u", 2560, 2560, 2560, 1),
    LEVEL_C("c", 1280, 1080, 1280, 1),
    LEVEL_B("b", 1920, 1920, 1280, 1),
    LEVEL_A("a", 2560, 2560, 1920, 3),
    LEVEL_S("s", 4096, 8192, 2560, 5),
    LEVEL_SS("ss", 4096, 8192, 2560, 5);

    /**
     * Also true for UNKNOWN.
     */
    val isLevelBOrBelow: Boolean
        get() = this == LEVEL_UNKNOWN || this == LEVEL_C || this == LEVEL_B

    companion object {
        @JvmStatic
        fun fromCode(code: String): DeviceMemoryLevel {
            // Exact, case-sensitive match; any unmatched code falls back to LEVEL_UNKNOWN.
            for (lv in values()) {
                if (lv.code == code) return lv
            }
            return LEVEL_UNKNOWN
        }
    }
}
