package unnamed

/**
 * The range of the video to play, in milliseconds.
 */
interface PlayRangeProvider {

    fun startTimeMs(): Long

    fun endTimeMs(): Long
}
