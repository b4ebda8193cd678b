/*
 * Limits a millisecond time to the guide's inclusive minimum–maximum range.
 */
package unnamed

import com.fendezo.viewcomponent.xml.video.trim.VideoTrimGuideDuration

fun clampToGuide(
    timeMillis: Long,
    guideDuration: VideoTrimGuideDuration,
): Long = timeMillis.coerceIn(guideDuration.minMs, guideDuration.maxMs)
