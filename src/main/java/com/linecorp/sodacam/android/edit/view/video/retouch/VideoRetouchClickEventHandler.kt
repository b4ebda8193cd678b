/*
 * Connects the retouch screen's controls to the edit controller, the player and the view models,
 * so that taps drive playback, undo and redo, before-and-after comparison, confirm and cancel.
 * init binds each view to a private handler and must run before any user interaction. Confirm
 * renders the edit through the controller and hands the clustering result and the retouch UI state
 * to resultCallback. Cancel reverts and reports while the retouch view model is editing. Every
 * subscription started here is added to the shared disposables container, so it lives until that
 * container is disposed.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.sodacam.android.edit.video.VideoEditRetouchController
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.utils.disposeIn
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.fendezo.soda.android.R
import kotlin.math.floor
import unnamed.AnalyticsLogger as Analytics
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.EditCallback
import unnamed.PlayerHandler
import unnamed.ResultCallback
import unnamed.RetouchUiHandler
import unnamed.VideoPlayingState
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import com.linecorp.sodacam.android.ep.common.face.FaceGuideController

class VideoRetouchClickEventHandler(
    private val btnCancel: View,
    private val btnConfirm: View,
    private val undoImageView: View,
    private val redoImageView: View,
    private val compareImageView: View,
    private val retryLayout: View,
    private val playImageView: View,
    private val seekBar: SodaPowerSeekBar,
    private val vipTooltipLayout: View,
    private val editCallback: EditCallback,
    private val resultCallback: ResultCallback,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val playerHandler: PlayerHandler,
    private val retouchUiHandler: RetouchUiHandler,
    private val controller: VideoEditRetouchController,
    private val faceGuideController: FaceGuideController,
    private val isVideoPlaying: VideoPlayingState,
    private val retouchView: RetouchView,
    private val disposables: lo0
) {

    /**
     * Each setter replaces any listener set before, so calling init again rebinds rather than
     * stacks handlers.
     */
    fun init() {
        btnCancel.setOnClickListener(this::onCancelClick)
        btnConfirm.setOnClickListener(this::onConfirmClick)

        undoImageView.setOnClickListener(this::onUndoClick)
        redoImageView.setOnClickListener(this::onRedoClick)
        compareImageView.setOnTouchListener(this::onCompareTouch)
        retryLayout.setOnClickListener(this::onRetryClick)
        playImageView.setOnClickListener(this::onPlayClick)
        // The tooltip button is looked up inside vipTooltipLayout, so that layout must contain the
        // vip_tooltip_button id.
        vipTooltipLayout.findViewById<TextView>(R.id.vip_tooltip_button)
            .setOnClickListener(this::onVipTooltipClick)
    }

    private fun onCancelClick(view: View) {
        cancelAction()
    }

    private fun onConfirmClick(view: View) {
        // A blocked confirm returns before any analytics, pause or render, and leaves the screen
        // as it is.
        if (!editCallback.canConfirm()) {
            editCallback.onConfirmBlocked()
            return
        }

        // An enabled undo button means there are edits to apply; otherwise confirming acts as cancel
        if (undoImageView.isEnabled) {
            // The applying flag is cleared again only on the error path; on success it stays set
            // while the result is handed off.
            retouchViewModel.setApplying(true)
            playerHandler.pause()

            Analytics.event("edit", "bottom", "done", "MT:video,MSL:Yes")
            controller
                .renderOnce()
                .observeOnMainThread()
                .x(
                    {
                        // This runs on the main thread once the render completes, and the
                        // clustering result, read before the reset, and retouch UI state are
                        // delivered together.
                        val clusteringResult = clusteringViewModel.result()
                        clusteringViewModel.reset()
                        resultCallback.onResult(clusteringResult, retouchUiHandler.state())
                    },
                    { th: Throwable ->
                        retouchViewModel.setApplying(false)
                        // A failed render restores the UI by clearing the applying flag and only
                        // logs the error, so no result or cancel callback fires.
                        Log.w("Clustering", th)
                    }
                )
                .disposeIn(disposables)
        } else {
            // With nothing to undo, confirm takes the same path as the cancel button.
            cancelAction()
        }
    }

    private fun onUndoClick(view: View) {
        Analytics.event("edit", "manualslim", "undo", "MT:video")
        controller.finishTouchAndRefresh()
    }

    private fun onRedoClick(view: View) {
        Analytics.event("edit", "manualslim", "redo", "MT:video")
        controller.commitAndRefresh()
    }

    /**
     * The comparison holds only while the finger is down. Returning true on ACTION_DOWN keeps the
     * later UP and CANCEL events coming to this listener, and handling CANCEL clears the flag when
     * the gesture is interrupted.
     */
    private fun onCompareTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Analytics.event("edit", "manualslim", "compareBtn", "MT:video")
                controller.touchDistortion = true
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                controller.touchDistortion = false
                return true
            }
            else -> return false
        }
    }

    /**
     * Restarts the face guide and lets the user retouch again.
     */
    private fun onRetryClick(view: View) {
        faceGuideController.reset()
        retouchView.setRetouchEnabled(true)
    }

    private fun onPlayClick(view: View) {
        // A null latest value counts as not playing, so the tap starts playback.
        if (isVideoPlaying.latestValue() == true) {
            playerHandler.pause()
        } else {

            // floor only gives 1 when percent is at least 1, so 1.0 rewinds to the start, while
            // 0.99 floors to 0 and playback resumes where it is.
            if (floor(seekBar.percent.toDouble()).toFloat() == 1.0f) {
                retouchView.seekTo(0)
                seekBar.effectiveProgress = 0
            }

            // onBeforePlay runs before play, and the face guide and tracking reset follow once
            // playback has started.
            editCallback.onBeforePlay()
            playerHandler.play()
            faceGuideController.start()
            resetFaceTracking()
        }
    }

    private fun onVipTooltipClick(view: View) {
        retouchView.showVip()
    }

    /**
     * Asks the tracker to update and marks no face as detected, so detection starts over for the
     * playing frames.
     */
    private fun resetFaceTracking() {
        TrackerHolder.needToUpdateTrackingOnImage.onNext(true)
        TrackerHolder.faceDetectedOnImage.onNext(false)
    }

    /**
     * Shared by the cancel button and by confirm when there are no edits. While the view model is
     * not editing (the retouch screen is not open) it does nothing, and no callback fires.
     */
    fun cancelAction() {
        if (retouchViewModel.isEditing()) {
            controller.cancelEdit()

            resultCallback.onStart()
            // resultCallback.onStart comes first, and both lambdas below call onCanceled, so
            // cancel is reported whether the view's event stream ends normally or with an error.
            retouchView.eventsObservable()
                .observeOn(mb.mainThread())
                .G(
                    { resultCallback.onCanceled() },
                    { resultCallback.onCanceled() }
                )
                .disposeIn(disposables)
        }
    }
}
