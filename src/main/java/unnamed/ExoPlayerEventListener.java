package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Translates player state callbacks into PlayerState transitions on the wrapper. Most other
 * callbacks are intentionally empty.
 */
class ExoPlayerEventListener implements Player.EventListener {
    final ExoPlayerWrapper wrapper;

    ExoPlayerEventListener(ExoPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void a(boolean flag) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                // Going idle after a stop closes the wrapper.
                if (wrapper.getState() == PlayerState.STOPPED) {
                    wrapper.updateState(PlayerState.CLOSED);
                    wrapper.player.g(false);
                } else if (wrapper.getState() != PlayerState.INIT && wrapper.getState() != PlayerState.CLOSED && wrapper.getState() != PlayerState.OPENING) {
                    wrapper.updateState(PlayerState.INIT);
                }
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                // The first ready state after opening passes through OPENED, calls preview, and
                // ends as STARTED, all within this one callback.
                if (wrapper.getState() == PlayerState.OPENING) {
                    wrapper.updateState(PlayerState.OPENED);
                    wrapper.preview();
                    wrapper.updateState(PlayerState.STARTED);
                } else if (!playWhenReady) {
                    if (wrapper.getState() == PlayerState.STOPPING || wrapper.getState() == PlayerState.STOPPED) {
                        wrapper.seekTo(0);
                        wrapper.updateState(PlayerState.STOPPED);
                    } else {
                        wrapper.updateState(PlayerState.PAUSED);
                    }
                }
                break;
            case Player.STATE_ENDED:
                // The END state is set before onCompletion runs, so the completion handler already
                // sees END.
                wrapper.updateState(PlayerState.END);
                wrapper.onCompletion();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void e(boolean flag) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are dropped when no listener is set.
        if (wrapper.listener != null) {
            wrapper.listener.onError();
        }
    }
}
