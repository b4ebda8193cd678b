/*
 * Maps a short device-tier code to fixed preview width bounds and two high-resolution limits, with
 * LEVEL_UNKNOWN as the fallback tier; only LEVEL_S and LEVEL_SS count as at least level S.
 */
package com.fendezo.common.camerakit.device

enum class DeviceLevel(
    val code: String,
    val minPreviewWidth: Int,
    val maxPreviewWidth: Int,
    val maxHighResolutionForNormal: Int,
    val maxHighResolution: Int
) {
    LEVEL_UNKNOWN(
        "u",
        640,
        1600,
        2048,
        2560
    ),
    LEVEL_C(
        "c",
        720,
        1280,
        2048,
        2560
    ),

    LEVEL_B(
        "b",
        1080,
        1920,
        2048,
        2560
    ),

    LEVEL_A(
        "a",
        1080,
        1920,
        2560,
        2752
    ),

    LEVEL_S(
        "s",
        1080,
        1920,
        2560,
        2944
    ),

    LEVEL_SS(
        "ss",
        1080,
        2560,
        2880,
        4096
    );

    val isMoreThanLevelS
        get() = isMoreThanLevelSS || this == LEVEL_S

    val isMoreThanLevelSS
        get() = this == LEVEL_SS

    companion object {
        private var MIN_RENDER_SCENE_WIDTH = 648

        /**
         * Returns the first constant whose code equals the argument exactly, so "ss" gives
         * LEVEL_SS and any unmatched code gives LEVEL_UNKNOWN.
         */
        @JvmStatic
        fun findByCode(code: String) = values()
            .firstOrNull { it.code == code }  ?: LEVEL_UNKNOWN
    }
}
