/*
 * Connects a media3 player to the retouch UI. The listener is returned by getPlayerListener and
 * only acts once the caller adds it to the player. On play-state changes it updates the play
 * button, the renderer and isVideoPlaying. On seeks it pushes the new position to the view model,
 * renderer and seek bar, then emits seekSuccessEvent from the render thread. startPlayback sets
 * playWhenReady and starts a main-thread polling loop that mirrors progress until the end, where
 * it calls pausePlayback. pausePlayback stops that loop and clears the playing flags.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.media3.common.Player

import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar

import io.reactivex.subjects.PublishSubject

import unnamed.MathUtils
import unnamed.ValueSubject
import unnamed.VideoEditCallback
import unnamed.queueOnRenderThread
import unnamed.setVideoPlaying
import unnamed.updatePlaybackPosition
import unnamed.VideoPlaybackSyncController

class VideoRetouchPlayerHandler(
    private val seekBar: SodaPowerSeekBar,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val playImageView: View,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val editCallback: VideoEditCallback,
    private val uiHandler: VideoPlaybackSyncController,
    private val faceGuideController: RetouchFaceGuidePresenter,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val isVideoPlaying: ValueSubject<Boolean>
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            faceGuideController.setFaceCheckMode(false)
            // The no-face tooltip is hidden only when playback starts and the guide view already
            // holds face data.
            if (isPlaying && faceGuideView.getFaceDataList().isNotEmpty()) { faceGuideController.hideNoFaceTooltip() }
            playImageView.isSelected = isPlaying
            editCallback.videoRenderer().setVideoPlaying(isPlaying)
            isVideoPlaying.onNext(isPlaying)
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            faceGuideController.setFaceCheckMode(false)
            val positionMs = videoEditScopeViewModel.player?.currentPosition ?: 0L
            // The view model receives time divided by playback speed. For example, 4000 ms at
            // speed 2 posts 2000.
            retouchViewModel.postPlaybackTime((positionMs / uiHandler.playbackSpeed).toLong())
            editCallback.videoRenderer().updatePlaybackPosition(positionMs)
            // Unlike the polling loop, this fraction is not clamped to 0..1 before scaling to the
            // seek bar maximum.
            seekBar.effectiveProgress = MathUtils.round((positionMs / uiHandler.elapsedMs) * seekBar.max)

            val prevPosition = oldPosition.positionMs
            val targetPosition = newPosition.positionMs

            editCallback.videoRenderer().requestRender()
            // The emission runs only when the renderer executes this queued block, so subscribers
            // hear of the seek on the render thread rather than here.
            editCallback.videoRenderer().queueOnRenderThread {
                seekSuccessEvent.onNext(positionMs)
            }
        }
    }

    // Polls on the main thread until playback reaches the end, then pauses.
    private fun updatePlaybackProgress() {
        val positionMs = videoEditScopeViewModel.player?.currentPosition ?: 0L
        retouchViewModel.postPlaybackTime((positionMs / uiHandler.playbackSpeed).toLong())
        editCallback.videoRenderer().updatePlaybackPosition(positionMs)
        // The fraction is clamped to 0..1. For example, 2500 ms of 10000 gives 0.25, which is 250
        // on a 1000-step bar.
        val progress = Math.max(0f, Math.min(1f, positionMs.toFloat() / uiHandler.elapsedMs))
        seekBar.effectiveProgress = MathUtils.round(seekBar.max * progress)
        if (progress < 1f) {
            // Clearing the queue first keeps at most one pending poll, so the loop reschedules
            // itself once per main-thread turn.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.post { updatePlaybackProgress() }
        } else {
            pausePlayback()
        }
    }

    private fun cancelProgressUpdates() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun getPlayerListener(): Player.Listener {
        return playerListener
    }

    fun pausePlayback() {
        cancelProgressUpdates()

        videoEditScopeViewModel.player?.run {
            // This return leaves pausePlayback entirely, so an already-paused player leaves the
            // render request and flags untouched. With a null player, the block is skipped and the
            // flags are still set.
            if (!playWhenReady) return
            playWhenReady = false
        }
        editCallback.videoRenderer().requestRender()
        videoEditScopeViewModel.isPaused = true
        videoEditScopeViewModel.isPlaying = false
    }

    fun startPlayback() {
        videoEditScopeViewModel.player?.run {
            // This return exits startPlayback when play is already requested, which avoids
            // starting a second polling loop.
            if (playWhenReady) return
            playWhenReady = true
        }
        val currentPlaybackTimeMs = videoEditScopeViewModel.player?.currentPosition ?: 0L
        editCallback.onPlayPositionChanged(currentPlaybackTimeMs)
        // Starts the self-reposting poll that pausePlayback later cancels.
        updatePlaybackProgress()
        videoEditScopeViewModel.isPaused = false
        videoEditScopeViewModel.isPlaying = true
    }

    /** The retouch fragment's name for pausePlayback. */
    fun pause() = pausePlayback()

    /** The retouch toolbar's name for startPlayback. */
    fun play() = startPlayback()
}
