/*
 * Holds probed properties of a media file with zero or empty defaults, and derives display size,
 * millisecond duration and a fallback frame rate from them.
 */
package com.fendezo.viewcomponent.xml.video

import java.util.concurrent.TimeUnit

data class VCMediaMetadata(
    val path: String = "",
    val durationUs: Long = 0,
    val rawWidth: Int = 0,
    val rawHeight: Int = 0,
    val rawFps: Int = 0,
    val rotation: Int = 0,
    val hasAudio: Boolean = false,
    val colorInfo: VCMediaColorInfo = VCMediaColorInfo.default,
) {
    val durationMs get() = TimeUnit.MICROSECONDS.toMillis(durationUs)

    /**
     * A zero rawFps falls back to 30.
     */
    val actualRawFps get() = rawFps.takeIf { it != 0 } ?: 30

    /**
     * A rotation of 90 or 270 swaps the raw sides; for example, 1920x1080 at rotation 90 displays
     * as 1080x1920.
     */
    val displayHeight: Int get() = if (rotation % 180 == 0) rawHeight else rawWidth

    val displayWidth: Int get() = if (rotation % 180 == 0) rawWidth else rawHeight

    val isEmpty get() = path == "" || rawWidth == 0 || rawHeight == 0 || durationUs == 0L

    companion object {
        val EMPTY = VCMediaMetadata()
    }
}
