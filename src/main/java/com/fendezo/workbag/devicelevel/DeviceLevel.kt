/*
 * Device performance tiers, each carrying fixed media limits such as frame rate, render widths and
 * minimum video sizes, with lookups from a short code or an integer value. Declaration order,
 * UNKNOWN through SS, is the ordinal order that level comparisons such as minOf rely on.
 */
package com.fendezo.workbag.devicelevel

enum class DeviceLevel(
    val code: String,
    val videoFps: Int,
    val defaultRenderSceneWidth: Int,
    val highRenderSceneWidth: Int,
    val kuruValue: Int,
    val templateVideoMinLength: Int,
    val videoMinWidth: Int
) {
    LEVEL_UNKNOWN("u", 10, 648, 648, 0, 480, 480),
    LEVEL_C("c", 10, 648, 648, 1, 480, 480),
    LEVEL_B("b", 15, 648, 648, 2, 720, 480),
    LEVEL_A("a", 20, 720, 1080, 3, 720, 720),
    LEVEL_S("s", 30, 720, 1080, 4, 1080, 720),
    /**
     * SS shares kuruValue 4 with S, so from(4) returns S and never SS.
     */
    LEVEL_SS("ss", 30, 960, 1080, 4, 1080, 960);

    /**
     * For example, LEVEL_A gives 1080 when high resolution is asked for and 720 otherwise, while
     * UNKNOWN, C and B return 648 either way.
     */
    fun getRenderSceneWidth(isHighResolution: Boolean): Int =
        if (isHighResolution) highRenderSceneWidth else defaultRenderSceneWidth

    val isUnknown: Boolean
        get() = this == LEVEL_UNKNOWN
    val isLevelBOrBelow: Boolean
        get() = this == LEVEL_UNKNOWN || this == LEVEL_C || this == LEVEL_B
    /**
     * Each isMoreThan check includes its own level: isMoreThanLevelB holds for B, A, S and SS.
     */
    val isMoreThanLevelB: Boolean
        get() = isMoreThanLevelA || this == LEVEL_B
    val isMoreThanLevelA: Boolean
        get() = isMoreThanLevelS || this == LEVEL_A
    val isMoreThanLevelS: Boolean
        get() = isMoreThanLevelSS || this == LEVEL_S
    val isMoreThanLevelSS: Boolean
        get() = this == LEVEL_SS

    companion object {
        @JvmStatic
        fun fromCode(code: String): DeviceLevel {
            // Exact, case-sensitive match on code; any unmatched code gives LEVEL_UNKNOWN.
            for (lv in values()) {
                if (lv.code == code) return lv
            }
            return LEVEL_UNKNOWN
        }

        @JvmStatic
        fun from(value: Int): DeviceLevel =
            if (value == -1) LEVEL_UNKNOWN
            else values().firstOrNull { it.kuruValue == value } ?: LEVEL_C
    }
}
