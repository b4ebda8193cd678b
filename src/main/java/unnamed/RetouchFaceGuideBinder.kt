/*
 * Wires edit-screen events to the face retouch guide. Refresh events re-render the adapter. A
 * pause or a successful seek fetches the touch circle for the selected face and draws it. The
 * first seek hides the loading view. The first face is selected automatically once clustering adds
 * a face and the frame at time 0 shows every expected face. A clustering start event begins
 * clustering. Every subscription goes into the shared disposables, and each call to bindEvents
 * adds a new set.
 */
package unnamed

import android.graphics.PointF
import android.util.Log
import android.view.View

import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.FaceRetouchAdapter
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel

import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.EditCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Single
import com.linecorp.sodacam.android.utils.observeOnMainThread

class RetouchFaceGuideBinder(
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val editCallback: EditCallback,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val isVideoPlaying: StateSubject<Boolean>,
    private val setCircleInfoSubject: StateSubject<Unit>,
    private val firstAddedFaceFromClustering: PublishSubject<Unit>,
    private val syncedFaceDetectOnFrame: PublishSubject<FaceDetectController.FaceDetectResult2>,
    private val controller: FaceDetectController,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val retouchSelectThumbnailAction: RetouchThumbnailAction,
    private val retouchView: FaceRetouchAdapter,
    private val disposables: CompositeDisposable
) {
    /**
     * Merges the pause and seek triggers into one touch-circle fetch pipeline.
     */
    private val refreshSignal = PublishSubject.create<Unit>()

    // Selects the first face once, after clustering added one and the detection at time 0 is in sync
    private var firstFaceSelectDisposable: Disposable? = null

    private fun renderRetouchView() {
        retouchView.refresh()
    }

    // Without a selected face an empty circle is emitted, which applyTouchCircle ignores
    private fun fetchTouchCircleInfo(): Single<FaceDetectController.TouchCircleInfo> {
        // -1 means no face is selected.
        return if (faceGuideView.getSelectedUniqueId() != -1) {
            controller.requestTouchCircleInfo(faceGuideView.getSelectedUniqueId())
        } else {
            // Both points are at the origin, which marks this circle as empty.
            Single.just(FaceDetectController.TouchCircleInfo(PointF(), PointF()))
        }
    }

    private fun applyTouchCircle(info: FaceDetectController.TouchCircleInfo) {
        // The circle is drawn only if neither point equals (0,0). setCircleInfoSubject fires only
        // after the view has been updated.
        if (info.startPoint != PointF() && info.endPoint != PointF()) {
            faceGuideView.setTouchCircleInfo(info)
            setCircleInfoSubject.onNext(Unit)
        }
    }

    fun bindEvents() {
        editCallback.retouchRefreshEvent().observeOnMainThread()
            .subscribe { renderRetouchView() }
            .addToDisposables(disposables)

        // flatMapSingle lets fetches overlap. Results are handled on the main thread because they
        // update the view.
        refreshSignal.flatMapSingle { fetchTouchCircleInfo() }
            .observeOnMainThread()
            .subscribe { applyTouchCircle(it) }
            .addToDisposables(disposables)

        // Only false values pass, so the refresh fires when playback stops.
        isVideoPlaying.filter { !it }.subscribe {
            refreshSignal.onNext(Unit)
        }.addToDisposables(disposables)

        seekSuccessEvent.subscribe {
            refreshSignal.onNext(Unit)
        }.addToDisposables(disposables)

        // Reacts only to the first seek. Both the success and error paths post the hide to the
        // view's thread, because the work is observed on another scheduler.
        seekSuccessEvent.take(1)
            .observeOn(RxSchedulers.c())
            .subscribe({
                faceGuideView.post {
                    if (editCallback.loadingView().visibility == View.VISIBLE) {
                        editCallback.loadingView().visibility = View.GONE
                    }
                }
            }, {
                faceGuideView.post {
                    if (editCallback.loadingView().visibility == View.VISIBLE) {
                        editCallback.loadingView().visibility = View.GONE
                    }
                }
            })
            .addToDisposables(disposables)

        // zip pairs a clustering-added signal, which passes only when the adapter has items, with
        // a synced detection that follows a seek to 0. For example, a frame expecting 2 faces but
        // detecting 1 is skipped until a frame detects 2. Each seek to 0 subscribes to
        // syncedFaceDetectOnFrame again. take(1) makes the selection happen once.
        firstFaceSelectDisposable =
            Observable.zip(
                firstAddedFaceFromClustering.filter { retouchView.itemCount > 0 },
                seekSuccessEvent.filter { it == 0L }.flatMap {
                    syncedFaceDetectOnFrame.filter { syncFaceResult ->
                        syncFaceResult.expectedFaces.size == syncFaceResult.detectedFaces.size
                    }
                },
                { _, _ -> }
            ).take(1)
                .observeOnMainThread()
                .subscribe({
                    retouchSelectThumbnailAction.select(
                        retouchView.getItem(0),
                        false
                    )
                }, { Log.w("Clustering", it) })
        // Added to the shared disposables so it is disposed along with the other subscriptions.
        firstFaceSelectDisposable?.let { disposables.add(it) }

        // Errors from the clustering start event are logged and not rethrown.
        videoEditScopeViewModel.clusteringStartEvent().observeOnMainThread().subscribe({
            clusteringViewModel.startClustering()
        }, {
            Log.w("Clustering", it)
        }).addToDisposables(disposables)
    }
}
