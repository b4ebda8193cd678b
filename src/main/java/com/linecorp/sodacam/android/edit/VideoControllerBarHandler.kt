/*
 * Drives the video editor's control bar by wiring its play, mute, seek and frame-capture callbacks
 * to the scope view model, then reacting to that model's playing and mute streams. Taps on the bar
 * only emit into the view model. Its playingSubject subscription then calls resumePlayback or
 * pausePlayback, which start or stop a progress loop on the main thread that keeps reposting
 * itself. All Rx subscriptions, including those made for permission requests and frame saving, are
 * collected in one CompositeDisposable, and they exist only after bind has run.
 */
package com.linecorp.sodacam.android.edit

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.linecorp.sodacam.android.edit.view.VideoControllerBarView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.PermissionManager
import unnamed.VideoLocationResolver
import com.linecorp.sodacam.android.utils.addTo
import unnamed.ioSingle
import unnamed.mainCompletable
import unnamed.mainSingle
import java.util.concurrent.TimeUnit

class VideoControllerBarHandler(
    private val controllerBarView: VideoControllerBarView,
    private val renderLayout: VideoEditRenderLayout,
    private val scopeViewModel: VideoEditScopeViewModel,
    private val vipViewModel: VipContentViewModel
) {
    private val disposables = CompositeDisposable()
    /**
     * Last shown playback position in milliseconds. updateProgress only lets it grow, so only
     * resetProgress, setProgressPosition or show can move it back.
     */
    private var progressPosition: Long = 0
    private var listType = VipTooltipLayer.ListType.ETC
    /**
     * Zeroes the tracked position when the player loops back to the start on repeat. Without this,
     * the max in updateProgress would keep the bar pinned at the old, larger position.
     */
    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                resetProgress()
            }
        }
    }

    /**
     * Holds only the progress loop's callbacks, so clearing all of its callbacks and messages
     * stops exactly that loop.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns true only when the unlock check has run and showVipGate reports that the gate is
     * shown. A true result means the capture is blocked.
     */
    private fun checkVipGate(): Boolean {
        if (vipViewModel.isUnlockChecked &&
            vipViewModel.showVipGate(
                controllerBarView.context as FragmentActivity,
                listType,
                editMediaType = VipTooltipLayer.EditMediaType.VIDEO,
                subscriptionPath = PurchaseNclicks.EVSubscriptionPath.FRAME_SAVE
            )
        ) return true
        return false
    }

    private fun pausePlayback() {
        controllerBarView.setPaused(true)
        renderLayout.videoInputManager.pause()
        stopProgressUpdates()
        renderLayout.setVideoPausedByUser(true)
    }

    /**
     * Removing the listener before adding it keeps it registered at most once, even if resume runs
     * many times.
     */
    private fun resumePlayback() {
        // Remove the previous registration, then add the listener again
        renderLayout.videoInputManager.getPlayer()?.removeListener(playerListener)
        renderLayout.videoInputManager.getPlayer()?.addListener(playerListener)

        controllerBarView.setPaused(false)
        renderLayout.videoInputManager.play()
        updateProgress()
        renderLayout.setVideoPausedByUser(false)
    }

    /**
     * Runs once per main-looper pass while playing by posting itself again at the end.
     * pausePlayback and hide stop it through stopProgressUpdates.
     */
    private fun updateProgress() {
        val player = renderLayout.videoInputManager.getPlayer()
        // Taking the max keeps the bar from jumping backward. For example, a stored 3000 and a
        // player value of 2900 still shows 3000.
        progressPosition = Math.max(player?.currentPosition ?: 0L, progressPosition)

        updateTime(progressPosition)

        // When the duration is unknown, the position itself is used as the duration, so the bar
        // shows full. With a known duration, 3000 of 12000 gives 0.25, which becomes progress 25.
        val duration = scopeViewModel.currentVideoInfo?.durationMs ?: progressPosition
        val progress = (progressPosition.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
        controllerBarView.setProgress((progress * 100).toInt())

        // Clearing before posting leaves at most one pending tick, even when resumePlayback starts
        // the loop while it is already running.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.post(::updateProgress)
    }

    private fun stopProgressUpdates() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun updateTime(milliseconds: Long) {
        controllerBarView.setTime(milliseconds)
    }

    fun getDisposables(): CompositeDisposable {
        return disposables
    }

    /**
     * Stops the loop as well as hiding the bar, so ticks don't keep updating an invisible view.
     */
    fun hide() {
        controllerBarView.visibility = View.GONE
        stopProgressUpdates()
    }

    fun bind() {
        updateTime(0L)
        controllerBarView.setListener(object : VideoControllerBarView.Listener {
            override fun onSoundToggle() {
                scopeViewModel.emitMute(!scopeViewModel.isMute)
            }

            // Pausing marks the state as user-driven. Both cases reach the player only through
            // playingSubject.
            override fun onPlayToggle(pause: Boolean) {
                if (pause) {
                    scopeViewModel.emitUserPlaying(true)
                    scopeViewModel.emitIsPlaying(false)
                } else {
                    scopeViewModel.emitUserPlaying(false)
                    scopeViewModel.emitIsPlaying(true)
                }
            }

            override fun onCapture(milliseconds: Long) {
                // Zeroes the stored capture tooltip count. Capture stays disabled until saveFrame
                // finishes, fails, or the gate blocks the save, which blocks repeated taps.
                AppPreferences.getInstance().videoEditCaptureTooltipRemainedCount = 0
                controllerBarView.setCaptureEnabled(false)
                AnalyticsLogger.log("edit", "video", "frameSave")

                if (!checkVipGate()) {
                    PermissionManager.requestMediaAccess(
                        controllerBarView.context,
                        RxPermissions(controllerBarView.context as FragmentActivity),
                        getDisposables()
                    ) { _ ->
                        saveFrame(milliseconds) {
                            controllerBarView.setCaptureEnabled(true)
                        }
                    }
                } else {
                    controllerBarView.setCaptureEnabled(true)
                }
            }

            // Zeroes the tracked position so that a seek backward shows at once. It pauses through
            // the view model and also pauses the renderer and player directly.
            override fun onSeek(rate: Float) {
                setProgressPosition(0)
                scopeViewModel.emitUserPlaying(true)
                scopeViewModel.emitIsPlaying(false)
                renderLayout.renderView.pauseRenderer()

                // rate is a fraction of the duration, so 0.5 of 8000 ms seeks to 4000 ms. With no
                // video info the seek target is 0.
                val milliseconds = (scopeViewModel.currentVideoInfo?.durationMs ?: 0L) * rate
                renderLayout.videoInputManager.run {
                    pause()
                    seekTo(milliseconds)
                }

                updateTime(milliseconds.toLong())
            }
        })

        // Resume or pause playback whenever the playing state changes
        scopeViewModel.playingSubject.subscribe { isPlaying ->
            if (isPlaying) {
                resumePlayback()
            } else {
                pausePlayback()
            }
        }.addTo(disposables)

        scopeViewModel.muteSubject.subscribe { mute ->
            controllerBarView.setMuted(mute)
            renderLayout.applyMute(mute)
        }.addTo(disposables)
    }

    /**
     * Zip waits for both the overlay and the thumbnail capture, with the capture running on the io
     * scheduler. Any error, whether thrown while building the chain or delivered to the
     * subscriber, still calls onComplete, so the capture button is always re-enabled.
     */
    private fun saveFrame(milliseconds: Long, onComplete: () -> Unit) {
        try {
            scopeViewModel.emitEditMode()
            // Waits for both the overlay and the thumbnail, keeping only the capture result
            Single.zip(
                VideoLocationResolver.showOverlay(controllerBarView.context as FragmentActivity),
                VideoLocationResolver.createThumbnailSingle(scopeViewModel, renderLayout.renderView, milliseconds).ioSingle()
            ) { _, captureResult -> captureResult }
                .mainSingle()
                .subscribe(
                    { captureResult ->
                        scopeViewModel.setCaptureResult(captureResult)
                        // Re-enables capture one second after the result is stored rather than
                        // right away.
                        Completable.timer(1000, TimeUnit.MILLISECONDS)
                            .mainCompletable()
                            .subscribe { onComplete() }
                            .addTo(disposables)
                    },
                    { it.printStackTrace(); onComplete() }
                )
                .addTo(disposables)
        } catch (t: Throwable) {
            t.printStackTrace()
            onComplete()
        }
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun resetProgress() {
        progressPosition = 0L
    }

    fun setProgressPosition(h: Long) {
        progressPosition = h
    }

    fun setListType(listType: VipTooltipLayer.ListType) {
        this.listType = listType
    }

    /**
     * Restarts the progress from 0, then starts the update loop even if playback is paused.
     */
    fun show() {
        controllerBarView.visibility = View.VISIBLE
        resetProgress()
        updateProgress()
    }

    fun updateLayout() {
        controllerBarView.requestLayout()
    }
}
