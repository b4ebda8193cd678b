/*
 * Wires the video retouch screen's reactive inputs to its views and view models, all set up by one
 * call to init. Entering the editor resets the retouch view when required and shows the VIP
 * tooltip, while subscription events clear the tooltip flag. Playback and seek events feed a
 * private refresh stream that asks the controller for the selected face's touch circle and passes
 * it to the face guide view. The first seek result hides the loading view, a combined condition
 * selects the first clustered face, and the scope's release event releases the clustering view
 * model.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.PointF
import android.util.Log
import android.view.View
import com.linecorp.sodacam.android.edit.video.VideoEditRetouchController
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import io.reactivex.subjects.PublishSubject
import unnamed.VideoEditCallback
import io.reactivex.Single as a15
import io.reactivex.Observable as bi3
import io.reactivex.subjects.BehaviorSubject as fv
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.disposables.Disposable as r41

class VideoRetouchRxEventHandler(
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val editCallback: VideoEditCallback,
    private val seekSuccessEvent: PublishSubject<Long>,
    private val isVideoPlaying: fv<Boolean>,
    private val setCircleInfoSubject: fv<Unit>,
    private val firstAddedFaceFromClustering: PublishSubject<Unit>,
    private val syncedFaceDetectOnFrame: PublishSubject<VideoEditRetouchController.FaceDataResult>,
    private val controller: VideoEditRetouchController,
    private val vipContentViewModel: VipContentViewModel,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val retouchSelectThumbnailAction: VideoRetouchSelectThumbnailAction,
    private val retouchView: VideoRetouchView,
    private val disposables: lo0
) {
    /**
     * Shared trigger for recomputing the touch circle; the playing-flag stream and every seek
     * result push into it.
     */
    private val refreshSubject = PublishSubject.create<Unit>()
    /**
     * Holds the first-face selection subscription, which is also added to disposables.
     */
    private var selectFirstFaceDisposable: r41? = null

    /**
     * Each call adds a full new set of subscriptions, so repeated calls would run every handler
     * more than once.
     */
    fun init() {
        editCallback.getEnterEvent().observeOnMainThread()
            .subscribe {
                // Only an explicit true triggers the reset; a null value counts as no reset.
                if (retouchViewModel.getResetRequired().value == true) {
                    retouchView.reset()
                }

                VipTooltipLayer.show("view", VipTooltipLayer.Position.GALLERY, vipContentViewModel, VipTooltipLayer.ListType.BEAUTY_TOUCH_VIDEO)

                // Marks the tooltip as shown; the subscription handler below sets this back to
                // false.
                retouchViewModel.setVipTooltipShown(true)
            }
            .addTo(disposables)

        PurchaseManager.subscriptionEvent()
            .filter { it }
            .observeOnMainThread()
            .subscribe {
                retouchViewModel.setVipTooltipShown(false)
            }
            .addTo(disposables)

        // Without a selected face, an empty circle is emitted and ignored below.
        refreshSubject
            .d0 {
                // A selectedUniqueId of -1 means no face is selected.
                if (faceGuideView.selectedUniqueId != -1) controller.getCircleInfoSingle(faceGuideView.selectedUniqueId)
                else a15.just(VideoEditRetouchController.TouchCircleInfo(PointF(), PointF()))
            }
            .observeOnMainThread()
            .subscribe {
                // Both points must differ from (0,0). The placeholder circle fails this check, so
                // a circle at center (0,0) would also be skipped and setCircleInfoSubject would
                // not fire.
                if (it.centerPointF != PointF() && it.radiusPointF != PointF()) {
                    faceGuideView.setTouchCircleInfo(it)

                    setCircleInfoSubject.onNext(Unit)
                }
            }
            .addTo(disposables)

        isVideoPlaying
            .filter { !it }
            .subscribe {
                // Refreshes with the playing flag's negation as the predicate, so the circle
                // follows the frame that is on screen.
                refreshSubject.onNext(Unit)
            }.addTo(disposables)

        seekSuccessEvent
            .subscribe {
                refreshSubject.onNext(Unit)
            }.addTo(disposables)

        // Hide the loading view once the first seek has finished, whether it succeeded or failed.
        seekSuccessEvent.take(1)
            .observeOn(mb.mainThread())
            .subscribe(
                {
                    // View.post moves the visibility change onto the UI thread, and the check
                    // leaves an already hidden loading view alone.
                    faceGuideView.post {
                        if (editCallback.getLoadingView().visibility == View.VISIBLE) {
                            editCallback.getLoadingView().visibility = View.GONE
                        }
                    }
                },
                {
                    // The error path hides the loading view the same way, so a failed first seek
                    // cannot leave it showing.
                    faceGuideView.post {
                        if (editCallback.getLoadingView().visibility == View.VISIBLE) {
                            editCallback.getLoadingView().visibility = View.GONE
                        }
                    }
                }
            ).addTo(disposables)

        // Select the first face once clustering has added one and the faces of the first frame are synced.
        selectFirstFaceDisposable = bi3.d1(
                firstAddedFaceFromClustering.filter { retouchView.itemCount > 0 },
                seekSuccessEvent.filter { it == 0L }
                    .U { syncedFaceDetectOnFrame.filter { it.clusteringFaceDataList.size == it.faceDetectList.size } },
                { _, _ -> Unit }
            )
            .take(1)
            .observeOnMainThread()
            .subscribe(
                {
                    // Index 0 is valid here because the clustering trigger requires itemCount > 0.
                    // The seek side needs position 0 and matching list sizes, for example 2
                    // clustered and 2 detected faces, but not 2 and 3.
                    val firstItem = retouchView.getItem(0)
                    retouchSelectThumbnailAction.select(firstItem, false)
                },
                {
                    // Errors are logged under the "Clustering" tag and not rethrown.
                    Log.w("Clustering", it)
                }
            )
        selectFirstFaceDisposable?.addTo(disposables)

        videoEditScopeViewModel.getReleaseEvent()
            .observeOnMainThread()
            .subscribe(
                {
                    // Frees clustering resources when the edit scope ends; failures are only
                    // logged.
                    clusteringViewModel.release()
                },
                {
                    Log.w("Clustering", it)
                }
            ).addTo(disposables)
    }
}
