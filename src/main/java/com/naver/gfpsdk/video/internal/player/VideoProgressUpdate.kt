package com.naver.gfpsdk.video.internal.player

import androidx.annotation.Keep
import unnamed.MathUtils

/**
 * VideoProgressUpdate
 *
 * ENG: Progress of the video advertisement. This contains both a measure of current video time and total video duration.
 *
 * KOR: 비디오 프로그래스. 재생시간과 현재시간
 *
 * @param currentTimeMillis : current time
 * @param bufferedTimeMillis : buffered time
 * @param durationTimeMillis : video duration
 */
@Keep
data class VideoProgressUpdate(
    val currentTimeMillis: Long,
    val bufferedTimeMillis: Long,
    val durationTimeMillis: Long
) {

    /**
     * Zero or negative millis give -1. For example, 1400 ms is 1.4 before rounding.
     */
    val currentTimeSecond = if (currentTimeMillis > 0)
        MathUtils.roundToLong(currentTimeMillis / 1000.0)
    else
        -1L

    @Keep
    companion object {
        @JvmField
        val NOT_READY = VideoProgressUpdate(-1L, -1L, -1L)
    }

}
