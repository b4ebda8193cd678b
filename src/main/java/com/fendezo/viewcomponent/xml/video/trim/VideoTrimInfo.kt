/*
 * Describes a trim window as an offset into the media (positionOffsetMs) plus start and end
 * offsets relative to it, with fractions measured against guideDuration.maxMs. Each edit returns a
 * copy.
 */
package com.fendezo.viewcomponent.xml.video.trim

import com.fendezo.viewcomponent.xml.video.VCMediaMetadata
import kotlin.math.roundToLong
import kotlin.ranges.coerceIn

data class VideoTrimInfo(
    val positionOffsetMs: Long = 0,
    val startOffsetMs: Long = 0,
    val endOffsetMs: Long = 0
) {

    val durationMs: Long
        get() = endOffsetMs - startOffsetMs

    val endPositionMs: Long
        get() = positionOffsetMs + endOffsetMs

    val startPositionMs: Long
        get() = positionOffsetMs + startOffsetMs

    fun isDefault() = this == DEFAULT

    fun getPositionFraction(position: Long, guideDuration: VideoTrimGuideDuration): Float {
        val startFraction = startOffsetMs.toFloat() / guideDuration.maxMs
        val endFraction = endOffsetMs.toFloat() / guideDuration.maxMs
        // This early return also keeps coerceIn from getting a lower bound above its upper bound,
        // which would throw.
        if (startFraction >= endFraction) return startFraction

        // Example: maxMs 60000, offsets 10000..40000, positionOffsetMs 5000 and position 35000
        // give 0.5.
        val positionFraction = (position - positionOffsetMs).toFloat() / guideDuration.maxMs
        return positionFraction.coerceIn(startFraction, endFraction)
    }

    fun getStartFraction(guideDuration: VideoTrimGuideDuration): Float {
        return (minOf(startOffsetMs, endOffsetMs).toFloat() / guideDuration.maxMs)
            .coerceIn(0f, 1f)
    }

    fun getEndFraction(guideDuration: VideoTrimGuideDuration): Float {
        // An end offset of 0 maps to the full width, 1.
        return (if (endOffsetMs == 0L) 1f else {
            maxOf(startOffsetMs, endOffsetMs).toFloat() / guideDuration.maxMs
        }).coerceIn(0f, 1f)
    }

    fun extendEnd(timeDiff: Long, guideDuration: VideoTrimGuideDuration): VideoTrimInfo {
        val offsetEnd = endOffsetMs + timeDiff
        val result = when {
            // The minimum-length case is checked first. Start 10000, minMs 1000, end 12000 and
            // timeDiff -5000 give 11000, capped at maxMs.
            startOffsetMs + guideDuration.minMs >= offsetEnd -> {
                minOf(guideDuration.maxMs, startOffsetMs + guideDuration.minMs)
            }
            offsetEnd >= guideDuration.maxMs -> guideDuration.maxMs
            else -> offsetEnd
        }

        return copy(endOffsetMs = result)
    }

    fun shiftByRatio(
        position: Float,
        mediaMetadata: VCMediaMetadata,
        guideDuration: VideoTrimGuideDuration
    ): VideoTrimInfo {
        // Spreads the ratio over media duration minus maxMs. Example: 100000 and 60000 with ratio
        // 0.25 give 10000. Start and end offsets are kept, so the window moves.
        val offset = ((mediaMetadata.durationMs - guideDuration.maxMs).toFloat() * position).roundToLong()
        return copy(positionOffsetMs = offset)
    }

    fun clampToMedia(mediaMetadata: VCMediaMetadata, guideDuration: VideoTrimGuideDuration): VideoTrimInfo {
        // Fits both absolute ends within maxMs of the offset, then bounds it to the media. The
        // copy keeps this instance's absolute start and end. Example: offsets 15000..70000 from 0,
        // maxMs 60000 and duration 100000 give offset 10000 and offsets 5000..60000.
        val offset = when {
            positionOffsetMs + guideDuration.maxMs < endPositionMs -> {
                endPositionMs - guideDuration.maxMs
            }
            positionOffsetMs > startPositionMs -> startPositionMs
            else -> positionOffsetMs
        }
        val boundOffset = when {
            offset < 0 -> 0L
            mediaMetadata.durationMs - offset <= guideDuration.maxMs -> {
                mediaMetadata.durationMs - guideDuration.maxMs
            }
            else -> offset
        }
        return copy(
            boundOffset,
            startPositionMs - boundOffset,
            endPositionMs - boundOffset
        )
    }

    fun moveStart(timeDiff: Long, guideDuration: VideoTrimGuideDuration): VideoTrimInfo {
        val offsetStart = startOffsetMs + timeDiff
        // End 0 or start at or below 0 gives 0. Otherwise start stays at least minMs before end;
        // for example, end 30000 and minMs 1000 cap it at 29000.
        val result = if (endOffsetMs == 0L || offsetStart <= 0) 0L else {
            if (offsetStart >= endOffsetMs - guideDuration.minMs) endOffsetMs - guideDuration.minMs else offsetStart
        }
        return copy(startOffsetMs = result)
    }

    override fun toString(): String {
        return "VCVideoTrimInfo(positionOffsetMs=$positionOffsetMs, startOffsetMs=$startOffsetMs, endOffsetMs=$endOffsetMs)"
    }

    companion object {
        private val DEFAULT = VideoTrimInfo(0, 0, 0)

        val default: VideoTrimInfo
            get() = DEFAULT
    }
}
