package unnamed

import androidx.media3.common.PlaybackParameters
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel

class VideoPlaybackSyncController(private val videoEditScopeViewModel: VideoEditScopeViewModel, private val videoSectionCallback: Clock) {
    var playbackSpeed = 1f
        private set
    var elapsedMs: Long = 0L
        private set

    private fun resetPlaybackSpeed() {
        videoEditScopeViewModel.player?.setPlaybackParameters(PlaybackParameters(1f))
    }

    fun updateElapsedTime() {
        val currentVideoInfo = videoEditScopeViewModel.currentVideoInfo
        // When the current video differs from the source, elapsed time is its full duration and
        // the player returns to 1x. With no player, the speed is left as it is.
        if (currentVideoInfo != null && videoEditScopeViewModel.videoInfo?.uri != currentVideoInfo.uri) {
            elapsedMs = currentVideoInfo.durationMs
            resetPlaybackSpeed()
        } else {
            // Otherwise elapsed time is the clock's currentTime minus its elapsedTime.
            elapsedMs = (videoSectionCallback.currentTime - videoSectionCallback.elapsedTime)
        }
    }

    /** Re-reads the section length (and speed) before a new retouch round starts. */
    fun reset() = updateElapsedTime()

    /** The length of the section the retouch screen plays, in ms. */
    fun getDuration(): Long = elapsedMs

    /** The state handed back with a confirmed retouch: the section length in ms. */
    fun currentState(): Long = elapsedMs
}
