package unnamed

/**
 * VAST time values in milliseconds: a duration or offset is "HH:MM:SS" or "HH:MM:SS.mmm"; an offset
 * may also be a percentage of the duration ("n%").
 */
object TimeOffsets {

    /**
     * An unreadable value gives 0.
     */
    fun parseDuration(value: String): Long {
        val parts = value.trim().split(":")
        if (parts.size != 3) return 0L
        val hours = parts[0].toLongOrNull() ?: return 0L
        val minutes = parts[1].toLongOrNull() ?: return 0L
        val seconds = parts[2].toDoubleOrNull() ?: return 0L
        return (hours * 3600 + minutes * 60) * 1000 + (seconds * 1000).toLong()
    }

    /**
     * A time or a percentage of durationMs; a missing or unreadable offset gives -1 (not skippable).
     */
    fun resolveSkipOffset(skipOffset: String?, durationMs: Long): Long {
        val value = skipOffset?.trim()
        if (value.isNullOrEmpty()) return -1L
        if (value.endsWith("%")) {
            val percent = value.dropLast(1).toDoubleOrNull() ?: return -1L
            return (durationMs * percent / 100).toLong()
        }
        return if (value.split(":").size == 3) parseDuration(value) else -1L
    }
}

/**
 * A missing duration gives 0.
 */
fun parseDuration(value: String?): Long = if (value.isNullOrBlank()) 0L else TimeOffsets.parseDuration(value)

/**
 * A time or a percentage of durationMs; a missing or unreadable offset gives 0 (from the start).
 */
fun parseOffset(offset: String?, durationMs: Long): Long =
    TimeOffsets.resolveSkipOffset(offset, durationMs).takeIf { it >= 0 } ?: 0L
