/*
 * Models the entries of the frame strip: one header, one footer and timed frame items. The shared
 * diff callback is exposed as MODEL_DIFF.
 */
package com.fendezo.viewcomponent.xml.video.frame

import java.util.concurrent.TimeUnit

sealed interface VideoFrameItem {

    fun isHeaderOrFooter(): Boolean {
        // Header and Footer are singletons, so equality with them picks out exactly those two
        // entries.
        return this == Header || this == Footer
    }

    data object Header : VideoFrameItem
    data object Footer : VideoFrameItem
    data class Item(
        val frameTimeMs: Long,
        val durationMs: Long,
        val frameFileName: String,
        val extracted: Boolean
    ) : VideoFrameItem {
        val frameTimeMicros: Long
            get() = TimeUnit.MILLISECONDS.toMicros(frameTimeMs)
        /**
         * midTime is the middle of the frame's span: 2000 ms plus 1000 / 2 gives 2500 ms, or
         * 2,500,000 µs. Integer division drops an odd millisecond.
         */
        val midTime: Long
            get() = frameTimeMs + (durationMs / 2)
        val midTimeMicros: Long
            get() = TimeUnit.MILLISECONDS.toMicros(midTime)
    }

    companion object {
        val MODEL_DIFF = VCVideoFrameModelDiff()
    }
}
