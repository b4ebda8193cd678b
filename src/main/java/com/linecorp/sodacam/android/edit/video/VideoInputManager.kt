/*
 * Plays one video onto a caller-supplied Surface through a single ExoPlayer, looping by default,
 * and forwards first-frame and video-size events to an optional PlaybackListener. prepare() builds
 * and starts the player; every other control goes through the nullable player, so it does nothing
 * before prepare() and after release(). The listener is read when each event fires, so setListener
 * works before or after prepare().
 */
package com.linecorp.sodacam.android.edit.video

import android.content.Context
import android.net.Uri
import android.view.Surface

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory

import com.linecorp.sodacam.android.video.media3.SnowExoPlayerRendererFactory

import unnamed.MediaPermissionHelper

class VideoInputManager() {
    /**
     * Non-null only between prepare() and release(); isReleased() treats null as released.
     */
    private var player: ExoPlayer? = null
    private var listener: PlaybackListener?= null

    interface PlaybackListener {
        fun onRenderedFirstFrame()
        fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int)
    }

    fun release() {
        // Inside run, the bare release() resolves to the player's own release, because the lambda
        // receiver is searched before the enclosing class.
        player?.run {
            playWhenReady = false
            this.stop()
            this.clearMediaItems()
            release()
        }
        // Dropping the reference makes a second release() do nothing.
        player = null
    }

    fun getListener(): PlaybackListener?{
        return listener
    }

    fun getPosition(): Long {
        // Returns 0 when there is no player.
        return player?.currentPosition ?: 0
    }

    fun getPlayer(): ExoPlayer? {
        return player
    }

    fun isReleased(): Boolean {
        return player == null
    }

    fun prepare(
        context: Context,
        surface: Surface,
        videoUri: Uri,
        isMuted: Boolean,
        isPlay: Boolean
    ) {
        // Uses the custom renderer factory only when the helper check passes for this context and
        // URI; otherwise the default renderers.
        val renderFactory =
            if (MediaPermissionHelper.Videos.shouldUseSnowRenderer(context, videoUri)) {
                SnowExoPlayerRendererFactory(context)
            } else {
                DefaultRenderersFactory(context)
            }
        // With time not prioritized over size, loading stops once the byte-size target is reached,
        // even if the minimum buffered duration is not.
        val loadControl =
            DefaultLoadControl.Builder()
                .setPrioritizeTimeOverSizeThresholds(false)
                .build()
        player = ExoPlayer.Builder(context, renderFactory)
            .setLoadControl(loadControl)
            .build().apply {
                setVideoSurface(surface)
                // The inner factory is the base source the outer one delegates to for URI schemes
                // it does not open itself.
                val dataSourceFactory =
                    DefaultDataSource.Factory(
                        context,
                        DefaultDataSource.Factory(context),
                    )
                val extractorsFactory =
                    DefaultExtractorsFactory()
                // Constant-bitrate seeking lets files with no seek index still be seeked, by
                // estimating the byte offset from the bitrate.
                extractorsFactory.setConstantBitrateSeekingEnabled(true)
                val mediaSource =
                    ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(MediaItem.fromUri(videoUri))
                setMediaSource(mediaSource)
                prepare()
                addListener(object : Player.Listener {
                    override fun onRenderedFirstFrame() {
                        listener?.onRenderedFirstFrame()
                    }

                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        listener?.onVideoSizeChanged(videoSize.width, videoSize.height)
                    }

                })
                // Set after prepare(); with isPlay false the player stays paused until play().
                playWhenReady = isPlay
            }
        // These run after the player is assigned; before that the nullable calls would do nothing.
        setMuted(isMuted)
        setLooping(true)
    }

    fun setMuted(isMuted: Boolean) {
        player?.volume = if (isMuted) 0f else 1f
    }

    fun pause() {
        player?.pause()
    }

    fun play() {
        player?.play()
    }

    fun destroy() {
        release()
    }


    /**
     * Negative positions are ignored, and the Float is truncated, e.g. 1500.9 seeks to 1500 ms.
     * EXACT seek parameters land on the requested frame rather than the nearest sync frame.
     */
    fun seekTo(msec: Float) {
        if (msec >= 0) {
            player?.setSeekParameters(SeekParameters.EXACT)
            player?.seekTo(msec.toLong())
        }
    }

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    fun setLooping(isLooping: Boolean) {
        // REPEAT_MODE_ALL repeats the whole playlist, which here is the single video.
        if (isLooping) player?.repeatMode = Player.REPEAT_MODE_ALL
        else player?.repeatMode = Player.REPEAT_MODE_OFF
    }

    /** Paused stops playback; unpaused resumes it. */
    fun setPaused(paused: Boolean) {
        if (paused) pause() else play()
    }

    /** What the retouch screen shares with the editor's view model: this player. */
    fun getInputInfo(): ExoPlayer? = getPlayer()
}
