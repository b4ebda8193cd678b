/*
 * Plays one video from `uri` on endless loop, reading local `file` URIs directly and fetching
 * every other URI over HTTP through a disk cache shared by all instances. Assigning `state` drives
 * the ExoPlayer: INIT builds it if needed and prepares a fresh source, PLAY and PAUSE switch
 * `playWhenReady`, RESET seeks to the start, and RELEASE stops and frees it. Lifecycle events, the
 * application's activity callbacks and taps on the video surface all act only by assigning
 * `state`. Player callbacks feed `loading`, which reports each change to its listener. `uri` must
 * be set before INIT, because the source is built from it at that moment.
 */
package com.linecorp.sodacam.android.studio

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.LoopingMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.linecorp.sodacam.android.SodaApplication
import java.io.File
import com.linecorp.sodacam.android.SodaApplication.ActivityListener as PlayerEventListener
import unnamed.ServiceType
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as UserAgentProvider

@SuppressLint("UnsafeOptInUsageError")
class TemplateVideoPlayView : PlayerView, LifecycleObserver, PlayerEventListener {
    private var player: ExoPlayer? = null

    /**
     * The setter runs the action for the new value even when it equals the old one, but the
     * listener hears only real changes; setting PLAY twice sets `playWhenReady` twice and notifies
     * once.
     */
    var state: PlayState = PlayState.RELEASE
        get() = field
        set(value) {
            val old = field
            field = value
            when (field) {
                PlayState.INIT -> {
                    loading = LoadingStatus.LOADING

                    // The player is null on first use and after RELEASE, so INIT rebuilds it then;
                    // on an existing player it re-prepares with a new source built from the
                    // current `uri`.
                    if (player == null) {
                        initPlayer()
                    }

                    player!!.prepare(createMediaSource())
                }

                PlayState.PLAY -> {
                    player?.playWhenReady = true
                }

                PlayState.RESET -> {
                    player?.seekTo(0)
                }

                PlayState.PAUSE -> {
                    player?.playWhenReady = false
                }

                // After this, PLAY, PAUSE and RESET do nothing through the safe calls until INIT
                // builds a new player.
                PlayState.RELEASE -> {
                    player?.stop()
                    player?.release()
                    player = null
                }
            }

            if (old != field) {
                stateChangedListener?.onStateChanged(field)
            }
        }
    var uri: Uri = Uri.EMPTY

    private fun createMediaSource(): MediaSource {
        val url = uri

        // Only schemes starting with "file" take this path; any other scheme goes to the cached
        // HTTP path below.
        if (url.scheme?.startsWith("file") == true) {
            // Local file
            val defaultDataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, ServiceType.flavor.name),
            )
            val extractorsFactory = ProgressiveMediaSource.Factory(defaultDataSourceFactory)

            return LoopingMediaSource(extractorsFactory.createMediaSource(MediaItem.fromUri(url)))
        }

        // Reads pass through the shared `mediaCache`, so a URL played earlier can be served from
        // disk instead of the network.
        val dataSourceFactory =
            CacheDataSource.Factory()
                .setCache(mediaCache)
                .setUpstreamDataSourceFactory(
                    DefaultHttpDataSource.Factory().setUserAgent(UserAgentProvider.getUserAgent()),
                )

        return LoopingMediaSource(
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri)),
        )
    }

    private fun initPlayer() {
        player = ExoPlayer.Builder(context).build()
        player?.let {
            setPlayer(it)

            it.addListener(
                object : Player.Listener {
                    @SuppressLint("SwitchIntDef")
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int,
                    ) {
                        // Traced cases: playing and IDLE gives ERROR, BUFFERING always gives
                        // BUFFERING, playing or READY gives NORMAL, and paused while IDLE or ENDED
                        // gives ERROR.
                        loading =
                            if (playWhenReady && playbackState == Player.STATE_IDLE) {
                                LoadingStatus.ERROR
                            } else if (playbackState == Player.STATE_BUFFERING) {
                                LoadingStatus.BUFFERING
                            } else if (playWhenReady || playbackState == Player.STATE_READY) {
                                LoadingStatus.NORMAL
                            } else {
                                LoadingStatus.ERROR
                            }
                    }

                    // The first rendered frame forces NORMAL, whatever the state mapping last set.
                    override fun onRenderedFirstFrame() {
                        loading = LoadingStatus.NORMAL
                    }
                },
            )

            // With no surface view there is no tap handling. Taps are ignored while in ERROR, and
            // `pausedByTap` records whether the last tap paused.
            videoSurfaceView?.setOnClickListener {
                if (loading != LoadingStatus.ERROR) {
                    state =
                        if (state == PlayState.PLAY) {
                            pausedByTap = true
                            PlayState.PAUSE
                        } else {
                            pausedByTap = false
                            PlayState.PLAY
                        }

                    // Reports true when the tap paused playback and false when it resumed it.
                    playPauseByUserCallback?.onPlayPauseByUser(state == PlayState.PAUSE)
                }
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    enum class PlayState {
        INIT, PLAY, RESET, PAUSE, RELEASE
    }

    interface StateChangedListener {
        fun onStateChanged(newState: PlayState)
    }

    /**
     * Lifecycle events arrive only after the owner registers this view as an observer of a
     * lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        state = PlayState.INIT
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        state = PlayState.RELEASE
    }

    var stateChangedListener: StateChangedListener? = null

    /**
     * Set by `skipNextResume` and cleared by the next `onResume`, whichever branch that takes.
     */
    private var skipResume = false

    override fun skipNextResume() {
        skipResume = true
    }

    override fun onIdle() {
    }

    override fun onStopped() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration with the application lasts only while the view is attached to a window.
        SodaApplication.addActivityListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SodaApplication.removeActivityListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()

        // Pausing keeps the player and its position, so a later PLAY continues from there.
        state = PlayState.PAUSE
    }

    private var pausedByTap = false

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()

        // Keep a pause made by the user when this resume is to be skipped
        if (skipResume && pausedByTap) {
            skipResume = false
            return
        }

        // A resume that is not skipped rewinds and restarts. If `skipNextResume` was called but
        // the user had not paused by tap, this branch still runs and only clears the flag.
        state = PlayState.RESET
        state = PlayState.PLAY

        skipResume = false
    }

    // Listener and Callback
    interface LoadingStatusChangedListener {
        fun onLoadingStatusChanged(status: LoadingStatus)
    }

    var loadingStatusChangedListener: LoadingStatusChangedListener? = null

    var playPauseByUserCallback: PlayPauseByUserCallback? = null

    interface PlayPauseByUserCallback {
        fun onPlayPauseByUser(paused: Boolean)
    }

    enum class LoadingStatus {
        LOADING, BUFFERING, NORMAL, ERROR
    }

    /**
     * Starts at NORMAL and becomes LOADING on each INIT. The listener hears only values that
     * differ from the current one.
     */
    var loading: LoadingStatus = LoadingStatus.NORMAL
        set(value) {
            val old = field
            field = value
            if (old != field) {
                loadingStatusChangedListener?.onLoadingStatusChanged(field)
            }
        }

    companion object {
        /**
         * Built once when the companion first loads, in a "template" folder under the app cache.
         * One SimpleCache may own a folder at a time, so keeping it here gives every view the same
         * instance.
         */
        private val cacheDir: File = File(SodaApplication.getContext().cacheDir, "template")

        // 20 MiB
        private val cacheEvictor: LeastRecentlyUsedCacheEvictor =
            LeastRecentlyUsedCacheEvictor(20971520L)
        private val mediaCache: SimpleCache = SimpleCache(cacheDir, cacheEvictor)
    }
}
