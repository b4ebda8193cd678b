/*
 * Plays a single media URI on ExoPlayer into the inherited surface and keeps BasePlayer's
 * PlayerState in step with the player. Each play call goes through createMediaSource, which
 * releases any earlier ExoPlayer, builds a new one bound to the surface and listener, and returns
 * a progressive source. prepareAndPlay or playUrl then prepares that source with playWhenReady
 * set. The public controls write state directly, while playerListener moves the state as ExoPlayer
 * reports idle, ready and ended. Audio focus is requested on first readiness and given up when
 * playback ends or the player is released.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.metadata.id3.PrivFrame;

import com.linecorp.sodacam.android.player.PlayerState;

import java.io.IOException;

public class VideoPlayer2 extends BasePlayer {
    /**
     * One meter shared by every instance and given to each ExoPlayer built in createMediaSource.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();
    /**
     * Built with useBandwidthMeter false, so buildDataSourceFactory receives null; every
     * progressive source reads through this factory.
     */
    private DataSource.Factory dataSourceFactory = createDataSourceFactory(false);
    /**
     * A Handler made without a Looper binds to the constructing thread's Looper, so media source
     * events arrive on that thread, which must have one.
     */
    private Handler handler = new Handler();

    private ExoPlayer exoPlayer;

    /**
     * Focus changes are ignored, but the same instance has to be passed to both the request and
     * the abandon call, because AudioManager matches the abandon by listener.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
    };

    public VideoPlayer2(Context context) {
        super(context);
    }

    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter defaultBandwidthMeter = null;
        if(useBandwidthMeter){
            defaultBandwidthMeter = bandwidthMeter;
        }

        return buildDataSourceFactory(defaultBandwidthMeter);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory reads local URIs such as files, assets and content itself and
        // hands http and https URIs to the http factory.
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        // The user agent comes from Util.getUserAgent with the context and an empty application
        // name.
        return new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(getContext(), ""));
    }

    /**
     * From STARTED, stopPlayback runs and the method recurses to re-check the state it left; with
     * a player present that state is STOPPED, so the second call returns. From PAUSED the state
     * becomes STOPPED without touching the player, and other states are left as they are.
     */
    public void ensureStopped() {
        switch (getState()) {
            case STARTED:
                stopPlayback();
                ensureStopped();
                return;
            case PAUSED:
                setState(PlayerState.STOPPED);
                return;
            default:
                return;
        }
    }

    public void setMuted(boolean isMuted) {
        if(exoPlayer == null){
            return;
        }
        exoPlayer.setVolume(isMuted ? 0.0f : 1.0f);
    }

    public void pausePlayback() {
        if(exoPlayer == null){
            return;
        }

        // Already paused or pausing returns early; since PAUSED is set first, a later ready report
        // with playWhenReady false keeps it PAUSED.
        if(getState() == PlayerState.PAUSED || getState() == PlayerState.PAUSING){
            return;
        }

        setState(PlayerState.PAUSED);
        exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Returns false without touching the player when no surface is set; otherwise the new source
     * is prepared and started.
     */
    public boolean playUri(Uri uri) {
        return prepareAndPlay(createMediaSource(uri));
    }

    public void releasePlayer() {
        if(exoPlayer == null){
            return;
        }
        exoPlayer.stop();
        exoPlayer.release();
        abandonAudioFocus();
        // CLOSED may be overwritten afterwards by the caller, as stopPlayback does.
        setState(PlayerState.CLOSED);
    }

    private MediaSource createMediaSourceFromUrl(String str) {
        return createMediaSource(Uri.parse(str));
    }

    // Plays the url in a loop over the whole item.
    public boolean playUrl(String str) {
        // Works like playUri, except that repeat mode ALL is set before prepare; a null source
        // means no surface was set.
        MediaSource mediaSource = createMediaSourceFromUrl(str);
        if(mediaSource == null){
            return false;
        }
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);
        return true;
    }

    public void resumePlayback() {
        if(exoPlayer == null){
            return;
        }

        PlayerState state = getState();
        PlayerState playerState = PlayerState.PAUSED;
        // Only PAUSED resumes; STARTING and STARTED are set back to back around the call, so
        // STARTED is reached without waiting for ExoPlayer.
        if(state == playerState){
            setState(PlayerState.STARTING);
            exoPlayer.setPlayWhenReady(true);
            setState(PlayerState.STARTED);
        }
    }

    public void seekTo(int i) {
        if(exoPlayer == null){
            return;
        }
        exoPlayer.seekTo((long) i);
    }

    public void startAt(int i) {
        if(exoPlayer == null){
            return;

        }
        // A position of 0 or below skips the seek, so playback starts from wherever the player
        // already is.
        if(i > 0){
            seekTo(i);
        }
        setState(PlayerState.STARTING);
        exoPlayer.setPlayWhenReady(true);

        setState(PlayerState.STARTED);
    }


    public void stopPlayback() {
        if(exoPlayer == null){
            return;
        }


        // Active states go to STOPPING, pause, then releasePlayer, which sets CLOSED, and STOPPED
        // is set last. PAUSED and END set STOPPED before releasePlayer, so CLOSED is set last.
        // Other states reach ensureStopped, which acts only on STARTED and PAUSED, both handled
        // here, so nothing changes.
        switch (getState()) {
            case OPENED:
            case STARTING:
            case STARTED:
                setState(PlayerState.STOPPING);
                exoPlayer.setPlayWhenReady(false);
                releasePlayer();
                setState(PlayerState.STOPPED);

                return;
            case PAUSED:
            case END:
                setState(PlayerState.STOPPED);
                releasePlayer();
                return;
            default:
                ensureStopped();
                return;
        }
    }

    private MediaSource createMediaSource(Uri uri) {


        // Without a surface this returns null before any state change or player creation.
        if(surface == null){
            return null;
        }


        // OPENING is the state the listener waits for before promoting the first ready report to
        // OPENED and STARTED.
        setState(PlayerState.INIT);

        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        setState(PlayerState.OPENING);
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(getContext(), factory);
        // Any previous player is stopped and released, so each play call runs on a new ExoPlayer.
        if(exoPlayer != null){
            exoPlayer.stop();
            exoPlayer.release();
        }
        exoPlayer = new ExoPlayer.Builder(getContext()).setTrackSelector(defaultTrackSelector).setBandwidthMeter(bandwidthMeter).build();


        ExoPlayer exoPlayer2 = this.exoPlayer;
        exoPlayer2.clearVideoSurface(surface);
        this.exoPlayer.setVideoSurface(surface);
        // The listener has to be added again to each new player.
        this.exoPlayer.addListener(this.playerListener);

        MediaItem media = MediaItem.fromUri(uri);
        MediaSourceEventListener mediaSourceListener = this.mediaSourceListener;
        // Progressive source for a single file or stream, read through dataSourceFactory with the
        // default container extractors.
        MediaSource createMediaSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(media);
        createMediaSource.addEventListener(this.handler, mediaSourceListener);
        return createMediaSource;
    }

    private boolean prepareAndPlay(MediaSource mediaSource) {
        if(mediaSource == null){
            return false;
        }

        // exoPlayer is the instance createMediaSource just built, since that is the only path that
        // returns a non-null source.
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);


        return true;
    }

    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        @Override
        public void onLoadError(int i, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
            // Load errors are only printed; playback failures reach the listener through
            // onPlayerError.
            iOException.printStackTrace();

        }
    };

    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onRenderedFirstFrame() {
            VideoPlayer2.this.listener.onRenderedFirstFrame();
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            PlayerListener playerListener = VideoPlayer2.this.listener;
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean z, int i) {


            // The int is ExoPlayer's playback state: 1 is idle, 3 is ready and 4 is ended, while
            // 2, buffering, changes nothing. z is playWhenReady.
            if (i != 1) {
                if (i != 3) {
                    if (i == 4) {
                        VideoPlayer2.this.setState(PlayerState.END);
                        VideoPlayer2.this.abandonAudioFocus();
                        return;
                    }
                    return;
                }
                // The first ready report after opening moves to OPENED, requests focus, then moves
                // to STARTED. Ready with playWhenReady false rewinds to 0 and keeps STOPPED if a
                // stop is in progress, and otherwise marks PAUSED; ready while playing outside
                // OPENING changes nothing.
                if (VideoPlayer2.this.getState() == PlayerState.OPENING) {
                    VideoPlayer2.this.setState(PlayerState.OPENED);
                    VideoPlayer2.this.requestAudioFocus();
                    VideoPlayer2.this.setState(PlayerState.STARTED);
                } else if (!z) {
                    if (VideoPlayer2.this.getState() == PlayerState.STOPPING || VideoPlayer2.this.getState() == PlayerState.STOPPED) {
                        VideoPlayer2.this.seekTo(0);
                        VideoPlayer2.this.setState(PlayerState.STOPPED);
                    } else {
                        VideoPlayer2.this.setState(PlayerState.PAUSED);
                    }
                }
            } else if (VideoPlayer2.this.getState() == PlayerState.STOPPED) {
                // Idle after a stop becomes CLOSED and clears playWhenReady; idle in any state
                // other than INIT, CLOSED or OPENING resets to INIT.
                VideoPlayer2.this.setState(PlayerState.CLOSED);
                VideoPlayer2.this.exoPlayer.setPlayWhenReady(false);
            } else if (VideoPlayer2.this.getState() != PlayerState.INIT && VideoPlayer2.this.getState() != PlayerState.CLOSED && VideoPlayer2.this.getState() != PlayerState.OPENING) {
                VideoPlayer2.this.setState(PlayerState.INIT);
            }
        }

        @Override
        public void onPlayerError(final PlaybackException playbackException) {
            if (VideoPlayer2.this.listener != null) {
                VideoPlayer2.this.listener.onError();
            }
        }

        @Override
        public void onMetadata(Metadata metadata) {
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                if (entry instanceof PrivFrame) {
                    PrivFrame privFrame = (PrivFrame) entry;

                    try {
                        new String(privFrame.privateData, "UTF-8");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Asks for lasting focus on the music stream without checking whether it was granted.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Runs when playback ends and from releasePlayer.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }
}
