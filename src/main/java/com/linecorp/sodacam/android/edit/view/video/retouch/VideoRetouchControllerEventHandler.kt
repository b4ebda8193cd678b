/*
 * Connects a video retouch controller's reactive streams to the edit screen's views, handling
 * every event on the main thread. init subscribes to undo and redo availability, touch-distortion
 * results and face-detection results, and adds each subscription to the shared disposables so they
 * all end together. Each face-detection result updates the face guide view and controller and
 * decides whether the guide is shown, hidden or put into loading. It is then re-emitted on
 * syncedFaceDetectOnFrame. The invalid-touch alert keeps its own timer disposable, which is
 * replaced on each show and cleared on cancel. Calling init more than once adds duplicate
 * subscriptions.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.PointF
import android.util.Log
import android.view.View
import unnamed.HandlerUtils as MainHandler
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelLoaderUiHandler
import com.linecorp.sodacam.android.edit.video.VideoEditRetouchController
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.utils.disposeIn
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.vip.VipContentViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.VideoEditCallback
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import io.reactivex.subjects.BehaviorSubject as fv
import com.linecorp.sodacam.android.ep.common.face.FaceGuideController

class VideoRetouchControllerEventHandler(
    private val undoImageView: View,
    private val redoImageView: View,
    private val retryLayout: View,
    private val invalidTouchTextView: View,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val controller: VideoEditRetouchController,
    private val editCallback: VideoEditCallback,
    private val vipContentViewModel: VipContentViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val faceGuideController: FaceGuideController,
    private val sensetimeModelLoaderUiHandler: SensetimeModelLoaderUiHandler,
    private val isVideoPlaying: fv<Boolean>,
    private val syncedFaceDetectOnFrame: PublishSubject<VideoEditRetouchController.FaceDataResult>,
    private val validFaceGuideListEvent: fv<Unit>,
    private val setCircleInfoSubject: fv<Unit>,
    private val disposables: CompositeDisposable
) {
    /**
     * Holds the pending auto-hide timer for the invalid-touch alert, and is null when no alert is
     * counting down.
     */
    private var invalidTouchDisposable: Disposable? = null

    /**
     * Holds the pending delayed show of the face guide, and is null when none is waiting.
     */
    private var delayedShowDisposable: Disposable? = null

    private fun showInvalidTouchAlert() {
        ViewUtils.show(invalidTouchTextView)

        // Disposing the previous timer restarts the countdown, so repeated invalid touches keep
        // the alert visible for three seconds after the last touch instead of hiding it early.
        invalidTouchDisposable?.dispose()

        // Hide the alert again after three seconds
        invalidTouchDisposable = Observable.timer(3, TimeUnit.SECONDS)
            .observeOnMainThread()
            .subscribe {
                cancelInvalidTouchAlert()
            }
    }

    /**
     * Clearing before redrawing removes guides for faces that are gone, and when faceGuideInfo is
     * null the view is left empty.
     */
    private fun refreshFaceGuide() {
        faceGuideView.clearFaceGuides()
        retouchViewModel.faceGuideInfo?.let {
            faceGuideView.updateFaceGuides(it.faceGuides)
        }
    }

    private fun cancelInvalidTouchAlert() {
        ViewUtils.hide(invalidTouchTextView)

        invalidTouchDisposable?.dispose()
        invalidTouchDisposable = null
    }

    fun init() {
        // skip(1) drops the first emission, so the initial state never reaches the view model,
        // callback or button, and distinctUntilChanged passes on only real changes after that.
        controller.isUndoable()
            .skip(1)
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                vipContentViewModel.setUndoAvailable(it)
                editCallback.onUndoAvailableChanged(it)
                undoImageView.isEnabled = it
            }.disposeIn(disposables)

        controller.isRedoable()
            .skip(1)
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                redoImageView.isEnabled = it
            }.disposeIn(disposables)

        controller.touchDistortionObservable
            .observeOnMainThread()
            .subscribe(
                {
                    // true dismisses any alert, while false shows the alert only when faces are
                    // known, so touches made before any face is listed produce no warning.
                    if (it) {
                        cancelInvalidTouchAlert()
                    } else {
                        if (faceGuideView.faceDataList.isNotEmpty()) {
                            showInvalidTouchAlert()
                        }
                    }
                },
                {
                    Log.w("Clustering", it)
                }
            ).disposeIn(disposables)

        controller.faceDetectResultObservable
            .observeOnMainThread()
            .subscribe({
                // A newer result decides the guide state, so any pending delayed show is dropped.
                delayedShowDisposable?.let { pending -> disposables.remove(pending) }
                delayedShowDisposable = null

                // The view's face list must be set before refreshFaceGuide and the emptiness
                // checks below, because they read faceGuideView.faceDataList.
                faceGuideController.setKuruFaceDetectList(it.kuruFaceDetectList)
                faceGuideView.setFaceDetectList(it.clusteringFaceDataList)
                refreshFaceGuide()

                if (faceGuideView.faceDataList.isNotEmpty()) {
                    validFaceGuideListEvent.onNext(Unit)
                }

                // An empty circle (both points at the origin) means no touch circle is set
                if (it.circleInfo.first != PointF() && it.circleInfo.second != PointF()) {
                    faceGuideView.setTouchCircleInfo(it.circleInfo)
                    setCircleInfoSubject.onNext(Unit)
                }

                // Without the face-verify feature the guide stays hidden, and this return also
                // skips the final onNext, so the result is not forwarded.
                if (!sensetimeModelLoaderUiHandler.isFeatureEnabled(ContentModel.SENSE_FACE_VERIFY)) {
                    faceGuideController.hide()
                    return@subscribe
                }

                // When the retry layout is visible, the guide is shown regardless of playback or
                // detection state.
                if (retryLayout.visibility == View.VISIBLE) {
                    faceGuideController.show()
                } else {
                    // When isVideoPlaying.l1() returns true, the guide is removed from layout and
                    // this frame's result is not forwarded.
                    if (isVideoPlaying.getValue() == true) {
                        faceGuideController.visibility = View.GONE
                        faceGuideController.hide()
                        return@subscribe
                    }

                    // The guide appears, after 500 ms, only when the result is not LOADING, no
                    // faces are listed and no detection is running, and in every other case it is
                    // hidden with its loading indicator turned on.
                    if (retouchViewModel.faceDetectResult.value != FaceDetectResult.LOADING &&
                        faceGuideView.faceDataList.isEmpty() &&
                        !retouchViewModel.isDetectionRunning
                    ) {
                        delayedShowDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOnMainThread()
                            .subscribe {
                                faceGuideController.show()
                            }.also { pending -> disposables.add(pending) }
                    } else {
                        faceGuideController.hide()
                        faceGuideController.setLoadingVisible(true)
                    }

                    faceGuideController.visibility = View.VISIBLE
                }

                // Only results that reach this point without an early return are passed on to
                // subscribers.
                syncedFaceDetectOnFrame.onNext(it)
            }, {
                Log.w("Clustering", it)
            }).disposeIn(disposables)
    }
}
