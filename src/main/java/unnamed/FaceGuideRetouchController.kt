/*
 * Drives the retouch face guide and its controls from FaceEditController's streams. observe()
 * subscribes five streams into the shared CompositeDisposable. Ready and flag changes toggle undo
 * and redo. Touch changes show or hide a temporary warning. Each face-data frame updates the guide
 * view and presenter, emits on validFaceGuideListEvent and setCircleInfoSubject, and then picks a
 * tooltip and guide visibility. The choice depends on model loading, the retry layout and playback
 * state. isModelReady, timerDisposable and tooltipDisposable are the only state kept between
 * callbacks.
 */
package unnamed

import android.graphics.PointF
import android.util.Log
import android.view.View

import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelHelper
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.RetouchFaceGuidePresenter
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.vip.VipContentViewModel

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class FaceGuideRetouchController(
    private val undoImageView: View,
    private val redoImageView: View,
    private val retryLayout: View,
    private val invalidTouchTextView: View,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val controller: FaceEditController,
    private val editCallback: VideoEditCallback,
    private val vipContentViewModel: VipContentViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val faceGuideController: RetouchFaceGuidePresenter,
    private val sensetimeModelLoaderUiHandler: SensetimeModelHelper,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val isVideoPlaying: BehaviorSubject<Boolean>,
    private val syncedFaceDetectOnFrame: PublishSubject<FaceEditController.FaceDataResult>,
    private val validFaceGuideListEvent: BehaviorSubject<Unit>,
    private val setCircleInfoSubject: BehaviorSubject<Unit>,
    private val disposables: CompositeDisposable
) {
    /**
     * Becomes true on the first cluster-status emission and is never reset. showDelayedTooltip
     * reads it to choose between the no-face tooltip and the face-check tooltip.
     */
    private var isModelReady: Boolean = false

    /**
     * The pending 3-second hide of invalidTouchTextView. It is kept outside disposables so that it
     * can be cancelled or replaced on its own.
     */
    private var timerDisposable: Disposable? = null

    /**
     * The pending 500 ms tooltip; a newer face-data frame drops it.
     */
    private var tooltipDisposable: Disposable? = null

    /**
     * Call this once. Every subscription goes into the shared disposables, so a second call would
     * double every handler, and disposing that container stops them all.
     */
    fun observe() {
        RxUtils.addTo(
            RxUtils.applySchedulers(clusteringViewModel.observeClusterStatus())
                .subscribe({ success -> onModelLoaded(success) }, { t -> onClusterError(t) }),
            disposables
        )

        // skip(1) drops the first value, and distinctUntilChanged drops repeats. For example,
        // false, true, true, false applies only true and then false.
        RxUtils.addTo(
            RxUtils.applySchedulers(
                controller.readyStream
                    .skip(1L)
                    .distinctUntilChanged()
            ).subscribe { vipOn -> applyVipState(vipOn) },
            disposables
        )

        RxUtils.addTo(
            RxUtils.applySchedulers(
                controller.flagStream
                    .skip(1L)
                    .distinctUntilChanged()
            ).subscribe { enabled -> applyRetryEnabled(enabled) },
            disposables
        )

        // When touch is off, the warning shows only if faces exist. When touch is on, the warning
        // hides and its timer is cancelled.
        RxUtils.addTo(
            RxUtils.applySchedulers(controller.touchEnabledStream)
                .subscribe({ touchOn -> onRetouchVisibility(touchOn) }, { t -> onModelLoadError(t) }),
            disposables
        )

        RxUtils.addTo(
            RxUtils.applySchedulers(controller.getFaceDataStream())
                .subscribe({ data -> applyFaceDetectResult(data) }, { t -> onFaceDetectError(t) }),
            disposables
        )
    }

    private fun onModelLoaded(success: Any?) {
        isModelReady = true
    }

    private fun onClusterError(t: Throwable) {
        Log.w(TAG, t)
    }

    private fun onModelLoadError(t: Throwable) {
        Log.w(TAG, t)
    }

    private fun onFaceDetectError(t: Throwable) {
        Log.w(TAG, t)
    }

    /**
     * The same flag goes to four places: the 3D state, the view model's undo flag, the callback
     * and the undo view. This keeps them in agreement.
     */
    private fun applyVipState(vipOn: Boolean) {
        vipContentViewModel.setThreeDOn(vipOn)
        retouchViewModel.setUndoEnabled(vipOn)
        editCallback.onUndoEnabledChanged(vipOn)
        undoImageView.isEnabled = vipOn
    }

    private fun applyRetryEnabled(enabled: Boolean) {
        redoImageView.isEnabled = enabled
    }

    private fun onRetouchVisibility(touchOn: Boolean) {
        if (touchOn) {
            hideInvalidTouchText()
        } else {
            if (faceGuideView.getFaceDataList().isNotEmpty()) {
                showInvalidTouchTextTemporarily()
            }
        }
    }

    /**
     * syncedFaceDetectOnFrame receives the result only when the model is loaded and either the
     * retry layout is visible or playback is not running. The early returns skip it otherwise.
     */
    private fun applyFaceDetectResult(result: FaceEditController.FaceDataResult) {
        tooltipDisposable?.let { disposables.remove(it) }
        tooltipDisposable = null
        faceGuideController.setFaceDataList(result.kuruFaceDetectList)
        faceGuideView.faceDetectList = result.clusteringFaceDetectList.filterIsInstance<com.linecorp.kuru.SensetimeFaceClusteringWrapper.UniqueFace>()
        // The selection is re-marked after the new lists are set, because resetFaceGuide clears
        // the previous marking.
        refreshFaceGuide()
        if (faceGuideView.getFaceDataList().isNotEmpty()) {
            // FaceSelectionController waits for a fresh value here, after a seek, before it moves
            // to the chosen face.
            validFaceGuideListEvent.onNext(Unit)
        }
        // A circle whose center or radius point equals PointF(), the origin (0,0), counts as unset
        // and is ignored.
        if (result.circleInfo.centerPointF != PointF() && result.circleInfo.radiusPointF != PointF()) {
            faceGuideView.setTouchCircleInfo(result.circleInfo)
            setCircleInfoSubject.onNext(Unit)
        }

        val modelLoaded = sensetimeModelLoaderUiHandler.isModelLoaded(ContentModel.SENSE_FACE_VERIFY)
        if (!modelLoaded) {
            faceGuideController.hideNoFaceTooltip()
            return
        }

        if (retryLayout.visibility == View.VISIBLE) {
            faceGuideController.showNoFaceTooltip()
        } else {
            // getValue() is null before any emission. The == true check treats that as not
            // playing.
            val playing = isVideoPlaying.getValue()
            if (playing == true) {
                faceGuideController.setGuideVisibility(View.GONE)
                faceGuideController.hideNoFaceTooltip()
                return
            } else {
                // The delayed tooltip fires only when detection has finished, no faces were found
                // and the guide is not suppressed. Otherwise the presenter enters face-check mode
                // with the tooltip hidden.
                if (retouchViewModel.getFaceDetectResult().getValue() !== FaceDetectResult.LOADING
                    && faceGuideView.getFaceDataList().isEmpty() && !retouchViewModel.isGuideSuppressed()
                ) {
                    // The tooltip appears 500 ms later. The choice of tooltip is made at that
                    // moment from isModelReady.
                    tooltipDisposable = RxUtils.applySchedulers(
                        Observable.timer(500L, TimeUnit.MILLISECONDS)
                    ).subscribe { showDelayedTooltip() }.also { disposables.add(it) }
                } else {
                    faceGuideController.hideNoFaceTooltip()
                    faceGuideController.setFaceCheckMode(true)
                }
                faceGuideController.setGuideVisibility(View.VISIBLE)
            }
        }

        syncedFaceDetectOnFrame.onNext(result)
    }

    private fun showDelayedTooltip() {
        if (isModelReady) {
            faceGuideController.showNoFaceTooltip()
        } else {
            faceGuideController.showFaceCheckTooltip()
        }
    }

    private fun showInvalidTouchTextTemporarily() {
        ViewUtils2.show(invalidTouchTextView)
        // The old timer is disposed first, so repeated calls restart the window. Calls at t=0 s
        // and t=2 s hide the text at t=5 s.
        timerDisposable?.dispose()
        timerDisposable = RxUtils.applySchedulers(
            Observable.timer(3L, TimeUnit.SECONDS)
        ).subscribe { onTimerHide(it) }
    }

    private fun onTimerHide(ignored: Long) {
        hideInvalidTouchText()
    }

    private fun refreshFaceGuide() {
        faceGuideView.resetFaceGuide()
        retouchViewModel.getSelectedFaceItem()?.let { item ->
            faceGuideView.markSelectedFace(item.getId())
        }
    }

    /**
     * Hiding also cancels the timer and clears the reference, so a stale timer never hides text
     * that was shown again later.
     */
    private fun hideInvalidTouchText() {
        ViewUtils2.hide(invalidTouchTextView)
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
            timerDisposable = null
        }
    }

    companion object {
        private val TAG = "Clustering"
    }

    /** The retouch fragment's name for observe, called once detection is ready. */
    fun register() = observe()
}
