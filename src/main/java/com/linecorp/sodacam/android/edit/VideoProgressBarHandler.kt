/*
 * Drives the video edit progress bar. It forwards sound, play and seek taps to the scope view
 * model, then reacts to that model's playing and mute streams by playing or pausing the video
 * input manager and updating the bar. While updates run, a main-thread handler keeps reposting a
 * refresh. bindView wires everything up; release clears the subscriptions, stops the refreshes and
 * detaches the player listener.
 */
package com.linecorp.sodacam.android.edit

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.linecorp.sodacam.android.edit.view.VideoProgressBarView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82

class VideoProgressBarHandler(
    private val videoProgressBar: VideoProgressBarView,
    private val videoEditRenderLayout: VideoEditRenderLayout,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
) {
    private val disposables = c82()
    /**
     * Lower bound for the shown position, so refreshes never display less; it is reset to 0 on a
     * seek or when the player repeats the item.
     */
    private var lastPosition: Long = 0
    private val handler = Handler(Looper.getMainLooper())
    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // On a repeat transition the bound is reset, so the bar can return to the start
            // instead of holding the previous end position.
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                mediaItem.toString()
                setLastPosition(0L)
            }
        }
    }

    fun bindView() {
        setProgressTime(0L)
        videoProgressBar.setListener(object : VideoProgressBarView.ProgressListener {
            override fun onSoundToggled() {
                videoEditScopeViewModel.emitMute(!videoEditScopeViewModel.isMute)
            }

            // A paused toggle emits userPlaying true and isPlaying false, and a resume emits the
            // reverse; playback itself changes only through playingObservable.
            override fun onPlayToggled(isPaused: Boolean) {
                if (isPaused) {
                    videoEditScopeViewModel.emitUserPlaying(true)
                    videoEditScopeViewModel.emitIsPlaying(false)
                } else {
                    videoEditScopeViewModel.emitUserPlaying(false)
                    videoEditScopeViewModel.emitIsPlaying(true)
                }
            }

            override fun onSeekChanged(progressRatio: Float) {
                setLastPosition(0L)
                videoEditScopeViewModel.emitUserPlaying(true)
                videoEditScopeViewModel.emitIsPlaying(false)
                videoEditRenderLayout.renderView.prepareSeek()
                // The seek target is the ratio times the duration, e.g. 0.25 of an 8000 ms video
                // gives 2000; with no video info it is 0.
                val seekPosition = progressRatio * (videoEditScopeViewModel.currentVideoInfo?.durationMs ?: 0L).toFloat()
                val manager = videoEditRenderLayout.videoInputManager
                manager.pause()
                manager.seekTo(seekPosition)
                setProgressTime(seekPosition.toLong())
            }
        })

        videoEditScopeViewModel.playingObservable
            .subscribe { isPlaying -> onPlayingChanged(isPlaying) }
            .addToDisposables(disposables)

        videoEditScopeViewModel.muteObservable
            .subscribe { isMuted -> onVisibilityChanged(isMuted) }
            .addToDisposables(disposables)
    }

    fun release() {
        disposables.clear()
        stopProgressUpdates()
        videoEditRenderLayout.videoInputManager.getPlayer()?.removeListener(playerListener)
    }

    fun setVisible(isVisible: Boolean) {
        if (isVisible) {
            videoProgressBar.visibility = View.VISIBLE
            startProgressUpdates()
        } else {
            videoProgressBar.visibility = View.GONE
            stopProgressUpdates()
        }
    }

    fun setLastPosition(position: Long) {
        lastPosition = position
    }

    private fun onPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            resumePlayback()
        } else {
            pausePlayback()
        }
    }

    private fun onVisibilityChanged(isMuted: Boolean) {
        videoProgressBar.setMuted(isMuted)
        videoEditRenderLayout.applyMute(isMuted)
    }

    private fun pausePlayback() {
        videoProgressBar.setPaused(true)
        videoEditRenderLayout.videoInputManager.pause()
        stopProgressUpdates()
        videoEditRenderLayout.setVideoPausedByUser(true)
    }

    private fun resumePlayback() {
        // Removing the listener before adding it keeps it registered only once across repeated
        // resumes.
        videoEditRenderLayout.videoInputManager.getPlayer()?.removeListener(playerListener)
        videoEditRenderLayout.videoInputManager.getPlayer()?.addListener(playerListener)
        videoProgressBar.setPaused(false)
        videoEditRenderLayout.videoInputManager.play()
        startProgressUpdates()
        videoEditRenderLayout.setVideoPausedByUser(false)
    }

    private fun startProgressUpdates() {
        // Taking the maximum keeps the bar from moving backwards, e.g. a player at 1200 ms with
        // lastPosition 1500 still shows 1500.
        val position = maxOf(videoEditRenderLayout.videoInputManager.getPlayer()?.currentPosition ?: 0L, lastPosition)
        lastPosition = position
        setProgressTime(position)
        // Progress is clamped to 0..1 and scaled to a percent, e.g. 1500 of 6000 ms gives 25;
        // without video info the duration equals the position, which gives 100 for any positive
        // position.
        val duration = (videoEditScopeViewModel.currentVideoInfo?.durationMs ?: position).toFloat()
        val progress = maxOf(0f, minOf(1f, position.toFloat() / duration))
        videoProgressBar.setProgress((progress * 100).toInt())
        // Clearing pending callbacks before reposting keeps a single refresh loop, which runs
        // again on each main-looper pass until stopProgressUpdates.
        handler.removeCallbacksAndMessages(null)
        handler.post { startProgressUpdates() }
    }

    private fun stopProgressUpdates() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun setProgressTime(time: Long) {
        videoProgressBar.setTime(time)
    }
}
