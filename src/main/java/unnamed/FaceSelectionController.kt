package unnamed

import android.util.Log

import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.RetouchFaceGuidePresenter
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPlayerHandler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Handles the user choosing a face. It updates the selection in the list, view model, guide view
 * and callback. It then waits until playback is paused, pausing it if needed, before moving the
 * guide to that face. If the face is not on the current frame, it seeks to the face's appearance
 * time. It moves the guide only after a seek success and fresh events from
 * FaceGuideRetouchController on setCircleInfoSubject and validFaceGuideListEvent.
 */
class FaceSelectionController(
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val playerHandler: VideoRetouchPlayerHandler,
    private val faceGuideController: RetouchFaceGuidePresenter,
    private val editCallback: VideoEditCallback,
    private val isVideoPlaying: BehaviorSubject<Boolean>,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val setCircleInfoSubject: BehaviorSubject<Unit>,
    private val validFaceGuideListEvent: BehaviorSubject<Unit>,
    private val initialDisposable: Disposable?,
    private val retouchView: RetouchListView
) {
    /**
     * Waits for playback to pause. It is replaced on each selection, so only the latest choice
     * acts.
     */
    private var selectionDisposable: Disposable? = null
    /**
     * Waits for a seek to finish. It is replaced on each seek and disposed once the guide has
     * moved.
     */
    private var seekDisposable: Disposable? = null

    fun selectFace(faceItem: RetouchItem, detectFaces: Boolean) {
        // Any selection ends the subscription passed in as initialDisposable.
        initialDisposable?.dispose()
        retouchView.onSelectionChanged(retouchViewModel.getSelectedFaceItem(), faceItem)
        retouchViewModel.selectFaceItem(faceItem)

        faceGuideController.setFaceCheckMode(false)
        faceGuideController.hideNoFaceTooltip()
        faceGuideView.selectedUniqueId = faceItem.getId()
        editCallback.videoRenderer().setSelectedFaceId(faceItem.getId())

        selectionDisposable?.dispose()
        // The BehaviorSubject replays its current value. If playback is already paused, this fires
        // at once on the main thread. The subscription is made before pause() so that a later
        // false value is not missed.
        selectionDisposable = isVideoPlaying
            .filter { isPlaying -> !isPlaying }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onPlayingChanged(faceItem, detectFaces, it) }

        if (isVideoPlaying.getValue() == true) {
            playerHandler.pause()
        }
    }

    private fun onPlayingChanged(faceItem: RetouchItem, detectFaces: Boolean, isPlaying: Boolean) {
        // moveToFace returning false sends control to the seek path.
        if (!faceGuideView.moveToFace(faceItem.getId(), detectFaces)) {
            seekToFace(faceItem, detectFaces)
        }
    }

    private fun seekToFace(faceItem: RetouchItem, detectFaces: Boolean) {
        // A face unknown to the clustering model leaves the selection made above and does nothing
        // more.
        val uniqueFace = clusteringViewModel.getUniqueFace(faceItem.getId()) ?: return
        // An appearanceTime of 2.5 gives a seek position of 2500.
        val seekTime = (uniqueFace.appearanceTime * 1000).toLong()
        seekDisposable?.dispose()
        // skip(1) drops each BehaviorSubject's replayed value, so only events that arrive after
        // the seek count. The chain is built before seekTo so that a quick seek success is still
        // caught.
        seekDisposable = RxUtils.applySchedulers(
            seekSuccessEvent
                .take(1)
                .flatMap { setCircleInfoSubject.skip(1) }
                .flatMap { validFaceGuideListEvent.skip(1) }
        ).subscribe({ applySeekFaceGuide(faceItem, detectFaces) }, { logSeekError(it) })
        retouchView.seekTo(seekTime)
    }

    private fun applySeekFaceGuide(faceItem: RetouchItem, detectFaces: Boolean) {
        faceGuideView.moveToFace(faceItem.getId(), detectFaces)
        // Disposing here stops the flatMap chain from calling this again on later circle-info or
        // face-list events.
        seekDisposable?.dispose()
    }

    private fun logSeekError(throwable: Throwable) {
        Log.w("Clustering", throwable)
    }

    /**
     * Only the pause wait is cancelled. A seek that is already pending keeps running.
     */
    fun cancelSelectionTracking() {
        selectionDisposable?.dispose()
    }

    // The retouch fragment's names.
    fun select(faceItem: RetouchItem, detectFaces: Boolean) = selectFace(faceItem, detectFaces)

    fun selectItem(faceItem: RetouchItem, detectFaces: Boolean) = selectFace(faceItem, detectFaces)

    fun release() = cancelSelectionTracking()
}
