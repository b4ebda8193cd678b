/*
 * Handles choosing a face to retouch in a video. selectFace pushes the chosen face to the adapter,
 * view model, guide view and renderer, then waits until playback is reported stopped, pausing it
 * if it is playing. Once stopped, the guide view is asked to consume the selection. If it
 * declines, the adapter is asked to select by the face's appearance time. The selection is retried
 * once a seek event, a new circle info and a new face guide list have each arrived. Each selection
 * replaces both subscriptions, and cancelSelection disposes only the playback one.
 */
package unnamed

import android.util.Log
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.FaceGuidePresenter
import com.linecorp.sodacam.android.edit.view.video.retouch.FaceRetouchAdapter
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPlayerHandler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers as oe

/**
 * 人脸美颜选择处理。封装了控制自动切换人脸的逻辑。
 */
class FaceRetouchSelector(
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val playerHandler: VideoRetouchPlayerHandler,
    private val faceGuideController: FaceGuidePresenter,
    private val editCallback: VideoEditView,
    private val isVideoPlaying: BehaviorSubject<Boolean>,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val setCircleInfoSubject: BehaviorSubject<Unit>,
    private val validFaceGuideListEvent: BehaviorSubject<Unit>,
    private val faceDisposable: Disposable?,
    private val retouchView: FaceRetouchAdapter,
) {
    private var selectionSubscription: Disposable? = null
    private var clusterSubscription: Disposable? = null

    fun cancelSelection() {
        selectionSubscription?.dispose()
    }

    fun selectFace(faceItem: FaceDataItem, isSelectDeleted: Boolean) {
        faceDisposable?.dispose()
        retouchView.replaceItem(retouchViewModel.faceDetector, faceItem)
        retouchViewModel.faceDetector = faceItem
        faceGuideController.setFaceCheckMode(isChecked = false)
        faceGuideController.hideNoFaceTooltip()
        faceGuideView.setSelectedUniqueId(faceItem.id)
        editCallback.renderer.setSelectedFaceId(faceItem.id)
        selectionSubscription?.dispose()
        clusterSubscription?.dispose()
        // BehaviorSubject replays its current value, so this fires immediately when playback is
        // already stopped; take(1) limits it to one call.
        selectionSubscription = isVideoPlaying
            .filter(::isNotPlaying)
            .take(1)
            .observeOn(oe.mainThread())
            .subscribe { onFaceSelected(faceItem, isSelectDeleted) }
        // Pauses only when the current value is true; with no value yet, nothing is paused and the
        // subscription keeps waiting.
        if (isVideoPlaying.value == true) {
            playerHandler.pausePlayback()
        }
    }

    private fun isNotPlaying(isVideoPlaying: Boolean): Boolean = !isVideoPlaying

    private fun onFaceSelected(faceItem: FaceDataItem, isSelectDeleted: Boolean) {
        // A true result ends the flow; false falls through to waiting for the face to appear.
        if (faceGuideView.consumeSelection(faceItem.id, isSelectDeleted)) {
            return
        }
        observeFaceAppearance(faceItem, isSelectDeleted)
    }

    private fun observeFaceAppearance(faceItem: FaceDataItem, isSelectDeleted: Boolean) {
        // A face unknown to the clustering model ends the flow without any further action.
        val face = clusteringViewModel.getUniqueFace(faceItem.id) ?: return
        // Scales the appearance time by 1000, so 2.5 becomes 2500.
        val timeMillis = (face.appearanceTime * 1000).toLong()
        clusterSubscription?.dispose()
        // Each skip(1) drops the value the BehaviorSubject replays on subscribe, so only emissions
        // made after the seek count.
        clusterSubscription =
            seekSuccessEvent
                .take(1)
                .flatMap { setCircleInfoSubject.skip(1) }
                .flatMap { validFaceGuideListEvent.skip(1) }
                .composeObservableObserveOnMain()
                .subscribe(
                    { applyFaceSelection(faceItem, isSelectDeleted) },
                    ::logClusteringError,
                )
        // Runs after subscribing because seekSuccessEvent is a PublishSubject, which does not
        // replay an event emitted before subscription.
        retouchView.selectById(timeMillis)
    }

    private fun applyFaceSelection(faceItem: FaceDataItem, isSelectDeleted: Boolean) {
        faceGuideView.consumeSelection(faceItem.id, isSelectDeleted)
        // The flatMapped BehaviorSubjects keep emitting, so disposing here stops later emissions
        // from applying the selection again.
        clusterSubscription?.dispose()
    }

    private fun logClusteringError(e: Throwable) {
        Log.w("Clustering", e)
    }
}
