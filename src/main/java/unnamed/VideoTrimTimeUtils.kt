package unnamed

import com.fendezo.viewcomponent.xml.video.trim.VideoTrimGuideDuration

/**
 * Time arithmetic for the video trim bar.
 */
object VideoTrimTimeUtils {
    /**
     * Length of the trimmed part. A trim with no end yet (zero or negative length) spans the whole
     * guide, as VideoTrimInfo.getEndFraction draws it.
     */
    fun calculateDurationMs(durationMs: Long, guideDuration: VideoTrimGuideDuration): Long {
        return if (durationMs <= 0L) guideDuration.maxMs else durationMs
    }
}
