/*
 * Maps ExoPlayer state callbacks onto the wrapper's own PlayerState machine. Idle resets or closes
 * the wrapper. Ready opens, starts, pauses or stops it. Ended marks the end and gives up audio
 * focus. Buffering and any other state leave the wrapper's state as it is, and playback errors go
 * to the wrapper's listener when one is set.
 */
package unnamed;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

class ExoPlayerEventListener implements Player.Listener {
    final ExoPlayerWrapper wrapper;

    ExoPlayerEventListener(ExoPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                // Idle after a stop counts as closed and the player is told not to play when
                // ready. From any state other than INIT, CLOSED and OPENING it falls back to INIT,
                // so an idle report during opening does not undo the open.
                if (wrapper.getState() == PlayerState.STOPPED) {
                    wrapper.updateState(PlayerState.CLOSED);
                    wrapper.player.setPlayWhenReady(false);
                } else if (wrapper.getState() != PlayerState.INIT && wrapper.getState() != PlayerState.CLOSED && wrapper.getState() != PlayerState.OPENING) {
                    wrapper.updateState(PlayerState.INIT);
                }
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                // The first ready state after opening passes through OPENED, takes audio focus, and
                // ends as STARTED, all within this one callback.
                if (wrapper.getState() == PlayerState.OPENING) {
                    wrapper.updateState(PlayerState.OPENED);
                    ExoPlayerWrapper.requestAudioFocus(wrapper);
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
                // The END state is set before audio focus is given back, so the listener already
                // sees END.
                wrapper.updateState(PlayerState.END);
                ExoPlayerWrapper.abandonAudioFocus(wrapper);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Errors reach only the wrapper's listener; the wrapper's state is not changed here.
        if (wrapper.listener != null) {
            wrapper.listener.onError();
        }
    }
}
