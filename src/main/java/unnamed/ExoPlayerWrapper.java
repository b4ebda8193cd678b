/*
 * Plays media URIs through an ExoPlayer instance drawn on the inherited surface, mirroring each
 * control call into the inherited PlayerState. openAndPlay and playUri go through
 * createMediaSource, which rebuilds the player, attaches the listeners made in the constructor and
 * returns a progressive source; they then prepare it and start playback. Most controls return
 * early while no player exists. stop and close branch on the ordinal of the current state, so
 * reordering PlayerState changes what they do.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerWrapper extends PlayerBase {
    static TaggedLogger LOG = LoggerFactory.logger;

    SimpleExoPlayer player;
    /**
     * Ignores focus changes; the same instance must be passed to request and abandon so
     * AudioManager can match the two calls.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private MediaSourceEventListener sourceEventListener;
    private Player.Listener playerEventListener;
    Player.Listener videoEventListener;
    private DataSource.Factory dataSourceFactory;
    private Handler eventHandler;

    public ExoPlayerWrapper(Context ctx) {
        super(ctx);
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int i) {
            }
        };
        this.sourceEventListener = new LoadErrorListener(this);
        this.playerEventListener = new ExoPlayerEventListener(this);
        this.videoEventListener = new VideoEventHandler(this);
        // HTTP reads use a default HTTP source whose user agent comes from Util.getUserAgent with
        // an empty app name; no transfer listener is attached.
        this.dataSourceFactory = new DefaultDataSourceFactory(getContext(), (TransferListener) null,
                new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(getContext(), "")));
        // The no-argument Handler binds to the constructing thread's looper, so the wrapper must
        // be built on a looper thread, and source events arrive there.
        this.eventHandler = new Handler();
    }

    private MediaSource createMediaSource(String uriStr) {
        // Without a surface no player is built, and the callers return false.
        if (surface == null) {
            return null;
        }
        updateState(PlayerState.INIT);
        AdaptiveTrackSelection.Factory trackSelection = new AdaptiveTrackSelection.Factory();
        updateState(PlayerState.OPENING);
        Context ctx = getContext();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx, trackSelection);
        // The previous player is stopped and released before it is replaced, so its resources are
        // freed.
        if (player != null) {
            player.stop();
            player.release();
        }
        player = new SimpleExoPlayer.Builder(ctx, new DefaultRenderersFactory(ctx)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        player.setVideoSurface(surface);
        player.addListener(playerEventListener);
        player.addListener(videoEventListener);
        Uri uri = Uri.parse(uriStr);
        // A progressive source reads the URI as a single media file through the default
        // extractors, not as an adaptive manifest.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
        mediaSource.addEventListener(eventHandler, sourceEventListener);
        return mediaSource;
    }

    public void restart() {
        // There is no null check here, so this requires an earlier successful open.
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        updateState(PlayerState.STARTED);
    }

    public void close() {
        // dispatches on the position of the current state within PlayerState
        switch (getState().ordinal()) {
            case 5:
                stop();
                // stop has already changed the state, so this call dispatches on the new ordinal.
                close();
                break;
            case 8:
                updateState(PlayerState.STOPPED);
                break;
            default:
                break;
        }
    }

    public boolean openAndPlay(String uriStr) {
        MediaSource mediaSource = createMediaSource(uriStr);
        if (mediaSource == null) {
            return false;
        }
        // Mode 2 is Player.REPEAT_MODE_ALL, so playback loops; playUri keeps the default mode.
        player.setRepeatMode(2);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        return true;
    }

    public void pause() {
        if (player == null) {
            return;
        }
        // Repeat calls while paused or pausing leave the player untouched.
        if (getState() == PlayerState.PAUSED || getState() == PlayerState.PAUSING) {
            return;
        }
        updateState(PlayerState.PAUSED);
        player.setPlayWhenReady(false);
    }

    public void release() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        // Abandons focus with the listener used by requestAudioFocus; the state ends as CLOSED.
        abandonAudioFocus(this);
        updateState(PlayerState.CLOSED);
    }

    public void resume() {
        if (player == null) {
            return;
        }
        // Only a paused player resumes; the state passes through STARTING to STARTED around the
        // play request.
        if (getState() != PlayerState.PAUSED) {
            return;
        }
        updateState(PlayerState.STARTING);
        player.setPlayWhenReady(true);
        updateState(PlayerState.STARTED);
    }

    public void seekTo(int msec) {
        if (player == null) {
            return;
        }
        player.seekTo(msec);
    }

    public void start(int startPos) {
        if (player == null) {
            return;
        }
        // Zero or negative positions skip the seek, so playback continues from the current
        // position.
        if (startPos > 0 && player != null) {
            player.seekTo(startPos);
        }
        updateState(PlayerState.STARTING);
        player.setPlayWhenReady(true);
        updateState(PlayerState.STARTED);
    }

    public void stop() {
        if (player == null) {
            return;
        }
        // dispatches on the position of the current state within PlayerState
        switch (getState().ordinal()) {
            // Ordinals 3 to 5 pause and release the player; STOPPED then overwrites the CLOSED set
            // by release.
            case 3:
            case 4:
            case 5:
                updateState(PlayerState.STOPPING);
                player.setPlayWhenReady(false);
                release();
                updateState(PlayerState.STOPPED);
                break;
            // Here STOPPED is set first, so the CLOSED set by release is the final state.
            case 8:
            case 9:
                updateState(PlayerState.STOPPED);
                release();
                break;
            default:
                // Any other ordinal is handed to close.
                close();
                break;
        }
    }

    public boolean playUri(String path) {
        MediaSource mediaSource = createMediaSource(path);
        if (mediaSource == null) {
            return false;
        }
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        return true;
    }

    static void requestAudioFocus(ExoPlayerWrapper wrapper) {
        // "audio" is the AUDIO_SERVICE name; nothing is requested if the service is unavailable.
        AudioManager audioManager = (AudioManager) wrapper.getContext().getSystemService("audio");
        if (audioManager != null) {
            // Stream 3 is STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN, a request for lasting focus.
            audioManager.requestAudioFocus(wrapper.audioFocusListener, 3, 1);
        }
    }

    static void abandonAudioFocus(ExoPlayerWrapper wrapper) {
        AudioManager audioManager = (AudioManager) wrapper.getContext().getSystemService("audio");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(wrapper.audioFocusListener);
        }
    }
}
