/*
 * Holds a trim length range in milliseconds. The base bounds default to one second and five
 * minutes, and minMs and maxMs default to 0. Equality, hashing and toString cover all four values.
 */
package com.fendezo.viewcomponent.xml.video.trim

import java.util.concurrent.TimeUnit

class VideoTrimGuideDuration(
    private val baseMinMs: Long = ONE_SECOND_MILLIS,
    private val baseMaxMs: Long = FIVE_MINUTES_MILLIS,
    val minMs: Long = 0,
    val maxMs: Long = 0
) {

    fun isInvalidRange(): Boolean {
        // A zero bound counts as unset; equal bounds are a valid range.
        return minMs == 0L || maxMs == 0L || minMs > maxMs
    }

    override fun hashCode(): Int {
        var result = baseMinMs.hashCode()
        result = 31 * result + baseMaxMs.hashCode()
        result = 31 * result + minMs.hashCode()
        result = 31 * result + maxMs.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoTrimGuideDuration) return false

        if (baseMinMs != other.baseMinMs) return false
        if (baseMaxMs != other.baseMaxMs) return false
        if (minMs != other.minMs) return false
        if (maxMs != other.maxMs) return false

        return true
    }

    override fun toString(): String {
        return "VCVideoTrimGuideDuration(baseMin=$baseMinMs, baseMax=$baseMaxMs, min=$minMs, max=$maxMs)"
    }

    companion object {
        private val ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1)
        private val FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5)
        /**
         * Declared after the constants because companion initializers run in order, and the
         * default arguments read those constants.
         */
        private val DEFAULT = VideoTrimGuideDuration()

        /**
         * Its minMs and maxMs are 0, so default.isInvalidRange() is true.
         */
        val default: VideoTrimGuideDuration
            get() = DEFAULT

        val defaultMinMillis: Long
            get() = ONE_SECOND_MILLIS

        val defaultMaxMillis: Long
            get() = FIVE_MINUTES_MILLIS
    }
}
