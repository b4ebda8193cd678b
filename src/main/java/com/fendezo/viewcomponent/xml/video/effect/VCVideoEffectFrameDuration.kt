/*
 * Describes a millisecond range played at a given speed and maps timestamps onto it: speed-scaled
 * offsets, progress fractions, times from fractions and a per-thumbnail step length capped by
 * maxCount.
 */
package com.fendezo.viewcomponent.xml.video.effect

import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import kotlin.math.roundToInt
import kotlin.math.roundToLong

data class VCVideoEffectFrameDuration(
    private val maxCount: Int = 30,
    val startMs: Long = 0L,
    val endMs: Long = 0L,
    private val speed: Float = 1f,
) {
    val durationMs = endMs - startMs

    // One more second of step for every 30 seconds of duration, up to 10 seconds.
    private val stepMs = when {
        durationMs < 30_000 -> TimeUnit.SECONDS.toMillis(1)
        durationMs < 60_000 -> TimeUnit.SECONDS.toMillis(2)
        durationMs < 90_000 -> TimeUnit.SECONDS.toMillis(3)
        durationMs < 120_000 -> TimeUnit.SECONDS.toMillis(4)
        durationMs < 150_000 -> TimeUnit.SECONDS.toMillis(5)
        durationMs < 180_000 -> TimeUnit.SECONDS.toMillis(6)
        durationMs < 210_000 -> TimeUnit.SECONDS.toMillis(7)
        durationMs < 240_000 -> TimeUnit.SECONDS.toMillis(8)
        durationMs < 270_000 -> TimeUnit.SECONDS.toMillis(9)
        else -> TimeUnit.SECONDS.toMillis(10)
    }

    /**
     * Example: 45000 ms at speed 1 gives stepMs 2000; 45000 is within 30 × 2000, so ceil(22.5) =
     * 23 thumbnails and 45000 / 23 = 1956 ms; a zero duration gives 0 thumbnails, coerced to 1.
     */
    val steppedDuration: Long get() {
        val scaledDurationMs = durationMs / speed
        val targetThumbCount = if (scaledDurationMs <= (maxCount * stepMs)) {
            ceil(scaledDurationMs / stepMs).roundToInt()
        } else {
            maxCount
        }
        return durationMs / targetThumbCount.coerceAtLeast(1)
    }

    /**
     * Example: start 1000, ts 5000 and speed 2 give 2000, clamped to the scaled length.
     */
    fun toScaledOffset(ts: Long): Long =
        (ts - startMs).toFloat().div(speed).coerceIn(0f, durationMs.toFloat() / speed).roundToLong()

    fun getProgress(timestamp: Long): Float {
        // The result is not clamped, so timestamps outside the range give values below 0 or above
        // 1.
        if (durationMs <= 0) return 0.0f
        val current = timestamp - startMs
        return current.toFloat() / durationMs
    }

    fun fractionToTime(fraction: Float) = (durationMs * fraction).roundToLong() + startMs

    val isEnded: Boolean get() = endMs == 0L || startMs > endMs

    companion object {
        val EMPTY = VCVideoEffectFrameDuration()
    }
}
