/*
 * Maps playback times onto the effect range startMs..endMs, scaled by speed, and splits that range
 * into frame slots whose step grows with the range's length.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * `speed`에 따른 프레임 구간 계산 유틸.
 */
data class VCVideoEffectFrameDuration(
    private val maxCount: Int = 30,
    val startMs: Long = 0L,
    val endMs: Long = 0L,
    private val speed: Float = 1f,
) {
    private val durationMs: Long = endMs - startMs
    /**
     * Step is one second per full 30 seconds of range plus one, capped at ten: a 45 s range gives
     * 2 s and a 300 s range gives 10 s.
     */
    private val stepMs: Long = when {
        durationMs < TimeUnit.SECONDS.toMillis(30) -> TimeUnit.SECONDS.toMillis(1)
        durationMs < TimeUnit.SECONDS.toMillis(60) -> TimeUnit.SECONDS.toMillis(2)
        durationMs < TimeUnit.SECONDS.toMillis(90) -> TimeUnit.SECONDS.toMillis(3)
        durationMs < TimeUnit.SECONDS.toMillis(120) -> TimeUnit.SECONDS.toMillis(4)
        durationMs < TimeUnit.SECONDS.toMillis(150) -> TimeUnit.SECONDS.toMillis(5)
        durationMs < TimeUnit.SECONDS.toMillis(180) -> TimeUnit.SECONDS.toMillis(6)
        durationMs < TimeUnit.SECONDS.toMillis(210) -> TimeUnit.SECONDS.toMillis(7)
        durationMs < TimeUnit.SECONDS.toMillis(240) -> TimeUnit.SECONDS.toMillis(8)
        durationMs < TimeUnit.SECONDS.toMillis(270) -> TimeUnit.SECONDS.toMillis(9)
        else -> TimeUnit.SECONDS.toMillis(10)
    }
    val duration: Long = durationMs

    fun getFrameOffset(
        playTimeMs: Long
    ): Long = (playTimeMs - startMs).let { timeMs ->
        timeMs / speed
    }.coerceIn(0F, durationMs / speed).roundToLong()

    val frameCount: Long
        get() = durationMs / (when {
            durationMs == 0L -> 1
            durationMs / speed <= maxCount * stepMs -> {
                ceil((durationMs / speed) / stepMs).roundToInt()
            }

            else -> {
                maxCount
            }
        })


    val isUnbounded: Boolean
        get() = endMs == 0L || startMs > endMs


    fun getProgress(
        playTimeMs: Long
    ): Float = when {
        // Progress is not clamped, so times outside the range give values below 0 or above 1.
        durationMs <= 0L -> 0f
        else -> (playTimeMs - startMs).toFloat() / durationMs
    }


    fun getTimeAtProgress(
        progress: Float
    ): Long = (duration * progress).roundToLong() + startMs

    companion object {
        fun getDefault() = DEFAULT

        private val DEFAULT = VCVideoEffectFrameDuration()
    }
}
