/*
 * Wires a set of Rx streams once in handleOnCreate. All subscriptions go into the shared
 * disposables, and the clustering one is also held in clusteringDisposable. Pauses and seeks both
 * push into refreshSubject, which loads the touch-circle info for the selected face and applies it
 * to the guide view. Only the first seek result hides the loading view. A seek to position 0 is
 * paired with the first face added from clustering to select the first list item once, and action
 * events from the scope view model resume clustering.
 */
package unnamed

import android.graphics.PointF
import android.util.Log
import android.view.View
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.utils.addTo

/**
 * Presenter class that handles face-related operations for video editing.
 * It manages RxJava streams for face detection, tracking, and clustering within the video edit screen.
 */
class VideoEditRetouchFacePresenter(
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val editCallback: VideoEditCallback,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val isVideoPlaying: BehaviorSubject<Boolean>,
    private val setCircleInfoSubject: BehaviorSubject<Unit>,
    private val firstAddedFaceFromClustering: PublishSubject<Unit>,
    private val syncedFaceDetectOnFrame: PublishSubject<FaceEditController.FaceDataResult>,
    private val controller: FaceEditController,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val retouchSelectThumbnailAction: FaceSelectionController,
    private val retouchView: RetouchListView,
    private val disposables: CompositeDisposable,
) {
    /**
     * A single trigger shared by pause and seek events, so both lead through the same circle-info
     * reload path.
     */
    private val refreshSubject = PublishSubject.create<Unit>()
    private var clusteringDisposable: Disposable? = null

    private fun handleOnVideoPlaying(it: Boolean)
        = refreshSubject.onNext(Unit)

    private fun handleOnSeekSuccess(position: Long)
        = refreshSubject.onNext(Unit)

    /**
     * Posting runs the change on the view's message queue; the loading view is touched only while
     * it is VISIBLE.
     */
    private fun handleAfterSeekSuccess(aLong: Long) =
        faceGuideView.post {
            if (editCallback.loadingView.visibility == View.VISIBLE) {
                editCallback.loadingView.visibility = View.GONE
            }
        }

    private fun handleAfterSeekFailure(it: Throwable) =
        faceGuideView.post {
            if (editCallback.loadingView.visibility == View.VISIBLE) {
                editCallback.loadingView.visibility = View.GONE
            }
        }

    /**
     * The position is not used. Because syncedFaceDetectOnFrame is a PublishSubject, only frames
     * arriving after this subscription pass, and only those whose two detect lists have equal
     * size.
     */
    private fun handleOnSeekSuccessForClustering(position: Long): Observable<FaceEditController.FaceDataResult> {
        return syncedFaceDetectOnFrame
            .filter { faceData ->
                // Size 들이 같을때만.
                faceData.clusteringFaceDetectList.size == faceData.kuruFaceDetectList.size
            }
    }

    /**
     * Relies on the addedFace filter in handleOnCreate, which ensures the list has at least one
     * item before index 0 is read.
     */
    private fun handleAfterFirstAddedFaceFromClustering(ignore: Unit) {
        retouchSelectThumbnailAction
            .selectItem(retouchView.getFaceItem(0), false)
    }

    /**
     * A selectedUniqueId of -1 yields zero PointFs, which handleOnSeekSuccess treats as nothing to
     * draw.
     */
    private fun loadSelectedTouchCircleInfo(ignore: Unit): SingleSource<FaceEditController.TouchCircleInfo> {
        return if (faceGuideView.selectedUniqueId != -1) {
            controller.getTouchCircleInfo(faceGuideView.selectedUniqueId)
        } else {
            Single.just(FaceEditController.TouchCircleInfo(PointF(), PointF()))
        }
    }

    private fun handleOnMediaActionEvent(actionEvent: Unit)
        = clusteringViewModel.resumeClustering()

    private fun handleOnMediaActionEventError(throwable: Throwable?) = logRefreshError(throwable)

    private fun handleOnSeekSuccessError(e: Throwable?) = logClusteringError(e)

    /**
     * A center or radius equal to (0,0) returns early. For example, with no selection both are
     * (0,0), so nothing is drawn and setCircleInfoSubject does not fire.
     */
    private fun handleOnSeekSuccess(faceCircleInfo: FaceEditController.TouchCircleInfo?) {
        // Size zero 인 경우에는 FaceCircle 표시 안하니까 return
        if (faceCircleInfo?.centerPointF == PointF() || faceCircleInfo?.radiusPointF == PointF()) return

        faceGuideView.setTouchCircleInfo(faceCircleInfo!!)
        setCircleInfoSubject.onNext(Unit)
    }

    private fun logClusteringError(throwable: Throwable?) {
        Log.w("Clustering", throwable)
    }

    private fun logRefreshError(throwable: Throwable?) {
        Log.w("Clustering", throwable)
    }

    fun handleOnCreate() {

        editCallback.retouchListUpdateEvent
            .applySchedulers()
            .subscribe { retouchView.updateList() }
            .addTo(disposables)

        // flatMapSingle runs each lookup as it comes, so when lookups overlap their results may be
        // applied in a different order than the triggers.
        refreshSubject.flatMapSingle {
            loadSelectedTouchCircleInfo(it)
        }
            .applySchedulers()
            .subscribe {
                handleOnSeekSuccess(it)
            }
            .addTo(disposables)

        // Only false values, meaning playback stopped, trigger a refresh. The BehaviorSubject
        // replays its current value on subscribe, so a paused state refreshes immediately.
        isVideoPlaying
            .filter { !it }
            .subscribe { handleOnVideoPlaying(it) }
            .addTo(disposables)

        seekSuccessEvent
            .subscribe { handleOnSeekSuccess(it) }
            .addTo(disposables)

        // take(1) means only the first seek result, or its error, hides the loading view; later
        // seeks leave it alone.
        seekSuccessEvent
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleAfterSeekSuccess(it) },
                { handleAfterSeekFailure(it) }
            )
            .addTo(disposables)

        // Only a seek to exactly 0 ms enters the clustering path, and each such seek subscribes
        // again to the synced frame stream.
        val clusteringFaceData = seekSuccessEvent
            .filter { // if it's 0 milli sec, do the clustering.
                it == 0L
            }
            .flatMap { position ->
                handleOnSeekSuccessForClustering(position)
            }
        // Signals are dropped while the list is empty, so the later getItem(0) has an item to
        // select.
        val addedFace = firstAddedFaceFromClustering
            .filter {
                retouchView.itemCount > 0
            }

        // zip buffers each side and pairs their first emissions in whichever order they arrive;
        // take(1) then ends the stream, so the automatic selection happens at most once.
        clusteringDisposable =
            Observable.zip(
                addedFace,
                clusteringFaceData,
                BiFunction { _: Unit, _: FaceEditController.FaceDataResult ->
                    Unit
                }
            )
                .take(1)
                .applySchedulers()
                .subscribe(
                    { handleAfterFirstAddedFaceFromClustering(it) },
                    { handleOnSeekSuccessError(it) }
                )
        clusteringDisposable?.addTo(disposables)

        // An error ends this subscription and is only logged, so later action events no longer
        // resume clustering.
        videoEditScopeViewModel.actionSubject
            .applySchedulers()
            .subscribe(
                { handleOnMediaActionEvent(it) },
                { handleOnMediaActionEventError(it) }
            )
            .addTo(disposables)
    }

    /** The retouch fragment's name for handleOnCreate, called once detection is ready. */
    fun register() = handleOnCreate()
}
