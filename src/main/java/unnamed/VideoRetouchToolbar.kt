/*
 * Wires the video retouch screen's bottom toolbar buttons to the retouch controller, the player
 * and the result callbacks. Taps reach the private handlers through the listeners set in
 * bindClickListeners. Those handlers pause or play the video, toggle retouch rendering, and either
 * finish editing or close the screen. Every close goes through saveRetouch, which reverts the
 * view's changes and reports onClosed whether the revert succeeds or fails. Each subscription is
 * added to the shared disposables, so whoever owns that composite can dispose it.
 */
package unnamed

import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.RetouchFaceGuidePresenter
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPlayerHandler
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.floor
import unnamed.VideoPlaybackSyncController as RetouchUiHandler

class VideoRetouchToolbar(
    private val btnCancel: View,
    private val btnConfirm: View,
    private val undoImageView: View,
    private val redoImageView: View,
    private val compareImageView: View,
    private val retryLayout: View,
    private val playImageView: View,
    private val seekBar: SodaPowerSeekBar,
    private val editCallback: VideoEditCallback,
    private val resultCallback: RetouchResultCallback,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val playerHandler: VideoRetouchPlayerHandler,
    private val retouchUiHandler: RetouchUiHandler,
    private val controller: FaceEditController,
    private val faceGuideController: RetouchFaceGuidePresenter,
    private val isVideoPlaying: BehaviorSubject<Boolean>,
    private val retouchView: RetouchListView,
    private val disposables: CompositeDisposable
) {
    /**
     * Call this after the views exist. Calling it again replaces the earlier listeners, because
     * each view holds only one click or touch listener.
     */
    fun bindClickListeners() {
        btnCancel.setOnClickListener { onCancelClicked(it) }
        btnConfirm.setOnClickListener { onConfirmClicked(it) }
        undoImageView.setOnClickListener { onUndoClicked(it) }
        redoImageView.setOnClickListener { onRedoClicked(it) }
        compareImageView.setOnTouchListener { view, event -> onCompareTouched(view, event) }
        retryLayout.setOnClickListener { onRetryClicked(it) }
        playImageView.setOnClickListener { onPlayClicked(it) }
    }

    private fun onUndoClicked(view: View) {
        AnalyticsLogger.sendEvent("edit", "bottom", "undo")
        controller.resetAndPublishState()
    }

    private fun onCompareTouched(view: View, event: MotionEvent): Boolean {
        // Returning true on ACTION_DOWN is what lets the view keep receiving the later UP or
        // CANCEL. Retouch is therefore enabled only while the finger is down, and it is switched
        // off on release or when the gesture is cancelled.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                AnalyticsLogger.sendEvent("edit", "bottom", "showOriginal")
                controller.setRetouchEnabled(true)
                true
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                controller.setRetouchEnabled(false)
                true
            }
            else -> false
        }
    }

    private fun onRedoClicked(view: View) {
        AnalyticsLogger.sendEvent("edit", "bottom", "redo")
        controller.refreshStateAfterReset()
    }

    private fun onPlayClicked(view: View) {
        // A null value in the subject counts as not playing, so the first tap starts playback.
        if (isVideoPlaying.value == true) {
            playerHandler.pause()
            return
        }

        // Restart from the beginning when playback already reached the end
        val floorProgress = floor(seekBar.percent.toDouble()).toFloat()
        // Floor turns 0.999 into 0, so playback resumes where it is. A value of exactly 1.0 stays
        // 1, which rewinds both the view and the seek bar to zero before playing.
        if (floorProgress == 1.0f) {
            retouchView.seekTo(0L)
            seekBar.effectiveProgress = 0
        }

        editCallback.onPlayRequested()
        playerHandler.play()
        faceGuideController.hideFaceGuide()
        // The tracking flags are reset on every play start, after the player has been told to
        // play.
        resetTrackingFlags()
    }

    private fun onConfirmClicked(view: View) {
        // Users who are not VIP only see the guide; nothing is saved or closed.
        if (!editCallback.isVip()) {
            retouchView.showVipTooltip()
            return
        }

        // Undo is only enabled once something was edited
        if (undoImageView.isEnabled) {
            // Processing is set before the asynchronous finish starts. In this class only the
            // error path clears it again, in handleClusterError.
            retouchViewModel.setProcessing(true)
            playerHandler.pause()
            AnalyticsLogger.sendEventWithParams("edit", "bottom", "done", "MT:video,MSL:Yes")
            val result = RxUtils.scheduleMaybe(controller.finishEditing())
            result.subscribe(
                { finishRetouchEdit(it) },
                { handleClusterError(it) }
            ).also { RxUtils.addTo(it, disposables) }
        } else {
            // With no edits, confirm behaves like cancel and just closes through saveRetouch.
            saveRetouch()
        }
    }

    private fun onRetryClicked(view: View) {
        faceGuideController.hideNoFaceTooltip()
        retouchView.startFaceDetection(true)
    }

    private fun onCancelClicked(view: View) {
        saveRetouch()
    }

    private fun finishRetouchEdit(unit: Unit) {
        // Clustering is paused before the result is handed over. onConfirmed then receives the
        // view model, the clustering wrapper and the UI handler's current state.
        clusteringViewModel.pauseClustering()
        resultCallback.onConfirmed(
            retouchViewModel,
            clusteringViewModel.getWrapper(),
            retouchUiHandler.currentState()
        )
    }

    private fun handleClusterError(throwable: Throwable) {
        retouchViewModel.setProcessing(false)
        Log.w("Clustering", throwable)
    }

    private fun resetTrackingFlags() {
        // Publishes two values to the shared TrackerHolder subjects: tracking on the image needs
        // an update, and no face is currently detected.
        TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(true)
        TrackerHolder.INSTANCE.faceDetectedOnImage.onNext(false)
    }

    fun saveRetouch() {
        // Returns early when the view model is not editing, so a second cancel or close does
        // nothing.
        if (!retouchViewModel.isEditing()) {
            return
        }

        // The renderer is reset and onClosing is sent before the asynchronous revert, so the
        // caller learns of the close at once.
        controller.resetRenderer()
        resultCallback.onClosing()

        retouchView.finish()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onSaveSuccess(it) },
                { handleSaveError(it) }
            )
            .also { RxUtils.addTo(it, disposables) }
    }

    /**
     * The error is dropped and onClosed still runs, so the screen closes even if reverting fails.
     * onSaveSuccess does exactly the same.
     */
    private fun handleSaveError(error: Throwable) {
        resultCallback.onClosed(retouchViewModel)
    }

    private fun onSaveSuccess(unit: Unit) {
        resultCallback.onClosed(retouchViewModel)
    }

    /** The retouch fragment's name for bindClickListeners. */
    fun bind() = bindClickListeners()
}
