package unnamed

import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.time.DurationFormatUtils

/**
 * Formats a duration in milliseconds as "mm:ss" or "HH:mm:ss", optionally with milliseconds.
 */
object DurationFormatter {
    fun formatMillis(millis: Long): String = format(millis, false)

    @JvmStatic
    fun format(millis: Long, showMillis: Boolean): String {
        val clamped = Math.max(0L, millis)
        // Without milliseconds the value is rounded up, so 1001 ms shows as "00:02". Negative
        // input becomes 0.
        var duration = if (showMillis) clamped else roundUpToSecond(millis)
        val hasHours = TimeUnit.MILLISECONDS.toHours(duration) > 0L
        // The hours field appears only from one hour on; for example, 3,600,000 ms gives
        // "01:00:00".
        val pattern = if (hasHours) "HH:mm:ss" else "mm:ss"
        return DurationFormatUtils.formatDuration(duration, if (showMillis) "$pattern.SSS" else pattern)
    }

    private fun roundUpToSecond(millis: Long): Long = // Round milliseconds up to second
        Math.ceil(Math.max(0L, millis).toDouble() / 1000.0).toLong() * 1000L
}
