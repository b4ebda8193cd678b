/*
 * Applies a face picked from the thumbnail list to the video retouch screen. run stores it as the
 * current face, resets the face guide controller, marks it in the guide view and notifies the face
 * editor, then pauses playback if it is running. Guide-view selection waits on isVideoPlaying; if
 * that selection fails, selectFaceOnFirstFrame seeks to the face's appearance time and selects the
 * face after the seek and guide events.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.util.Log
import android.view.View
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.utils.observeOnMainThread
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.EditCallback
import unnamed.FaceItem
import unnamed.PlayerHandler
import io.reactivex.subjects.BehaviorSubject as fv
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.disposables.Disposable as r41
import com.linecorp.sodacam.android.ep.common.face.FaceGuideController

class VideoRetouchSelectThumbnailAction(
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val saveTooltipLayout: View,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val playerHandler: PlayerHandler,
    private val faceGuideController: FaceGuideController,
    private val editCallback: EditCallback,
    private val isVideoPlaying: fv<Boolean>,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val setCircleInfoSubject: fv<Unit>,
    private val validFaceGuideListEvent: fv<Unit>,
    private val selectionDisposable: r41?,
    private val retouchView: RetouchView,
) {
    private var seekToTimeDisposable: r41? = null
    private var faceSelectDisposable: r41? = null

    private fun selectFaceOnFirstFrame(faceItem: FaceItem, fromUser: Boolean) {
        // An id with no matching unique face ends here, with no seek and no selection.
        val face = clusteringViewModel.findUniqueFace(faceItem.uniqueId) ?: return
        // appearanceTime is scaled by 1000 to give seekTo milliseconds; for example 2.5 becomes
        // 2500, and toLong drops any fraction below one millisecond.
        val faceTimeMs = (face.appearanceTime * 1000).toLong()
        // Disposing the previous wait keeps only the latest face's seek-based selection alive.
        seekToTimeDisposable?.dispose()
        // After the seek completes, waits for the circle info and face guide events before selecting the face
        seekToTimeDisposable = seekSuccessEvent
            .take(1L)
            .U {
                setCircleInfoSubject.E0(1L)
            }
            .U {
                validFaceGuideListEvent.E0(1L)
            }
            .observeOnMainThread()
            .subscribe({
                faceGuideView.selectUniqueFace(faceItem.uniqueId, fromUser)
                // The subscription ends itself after the first selection, so later seeks don't
                // select the face again.
                seekToTimeDisposable?.dispose()
            }, {
                Log.w("Clustering", it)
            })
        if (saveTooltipLayout.visibility == View.VISIBLE) {
            retouchView.seekTo(faceTimeMs)
        } else {
            retouchView.seekTo(faceTimeMs)
        }
    }

    fun cancelPendingSelection() {
        // Only the playback wait set by run is disposed; a pending seek-based selection stays
        // active.
        faceSelectDisposable?.dispose()
    }

    fun run(faceItem: FaceItem, fromUser: Boolean) {
        selectionDisposable?.dispose()
        // Must run before updateCurrentFaceItem, because currentFaceItem() here still returns the
        // previous face.
        retouchView.onFaceItemChanged(retouchViewModel.currentFaceItem(), faceItem)
        retouchViewModel.updateCurrentFaceItem(faceItem)
        faceGuideController.setActive(false)
        faceGuideController.reset()
        faceGuideView.setSelectedUniqueId(faceItem.uniqueId)
        editCallback.faceEditor().onFaceSelected(faceItem.uniqueId)
        faceSelectDisposable?.dispose()
        // Selects the face once playback has stopped
        faceSelectDisposable = isVideoPlaying.filter {
            !it
        }.take(1L).observeOn(mb.mainThread())
            .subscribe {
                // A true result means the guide view selected the face directly, so no seek is
                // needed.
                if (faceGuideView.selectUniqueFace(faceItem.uniqueId, fromUser)) {
                    return@subscribe
                }
                selectFaceOnFirstFrame(faceItem, fromUser)
            }
        // The == true check treats a null value as not playing. The wait above is registered
        // before the pause is requested.
        if (isVideoPlaying.getValue() == true) {
            playerHandler.pause()
        }
    }
}
