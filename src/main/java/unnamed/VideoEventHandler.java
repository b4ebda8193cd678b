package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Passes the player's video size changes on to the wrapper's listener, as VideoPlayer2 does.
 */
class VideoEventHandler implements Player.Listener {
    final ExoPlayerWrapper wrapper;

    VideoEventHandler(ExoPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (wrapper.listener != null) {
            wrapper.listener.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }
    }
}
