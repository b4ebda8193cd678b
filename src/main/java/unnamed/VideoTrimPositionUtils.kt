package unnamed

import com.fendezo.viewcomponent.xml.video.trim.VideoTrimInfo

/**
 * Position arithmetic for the video trim bar.
 */
object VideoTrimPositionUtils {
    /**
     * Keeps a play position inside the trimmed part. A trim with no end yet bounds it only from
     * below.
     */
    fun clampPosition(positionMs: Long, trimInfo: VideoTrimInfo): Long {
        val start = trimInfo.startPositionMs
        val end = trimInfo.endPositionMs
        return if (end <= start) positionMs.coerceAtLeast(start) else positionMs.coerceIn(start, end)
    }
}
