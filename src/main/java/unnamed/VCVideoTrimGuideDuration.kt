/*
 * Holds trim-guide bounds in milliseconds, with base defaults of one second and five minutes.
 */
package unnamed

import java.util.concurrent.TimeUnit

data class VCVideoTrimGuideDuration(
    private val baseMin: Long = defaultMin,
    private val baseMax: Long = defaultMax,
    val min: Long = 0L,
    val max: Long = 0L,
) {
    /**
     * Zero on either side, or min above max, counts as unbounded, so the default instance is
     * unbounded.
     */
    val isUnbounded: Boolean
        get() = min == 0L || max == 0L
                || min > max

    companion object {
        private val defaultMin = TimeUnit.SECONDS.toMillis(1)
        private val defaultMax = TimeUnit.MINUTES.toMillis(5)
        private val DEFAULT = VCVideoTrimGuideDuration()

        fun getDefault() = DEFAULT

        fun getDefaultMin() = defaultMin
        fun getDefaultMax() = defaultMax

    }
}
