/*
 * Reflects face-clustering progress from FaceClusteringViewModel in the retouch view and in the
 * face-detect result state. init subscribes to four streams: the unique-face list, converted to
 * FaceItem and submitted to retouchView; clustering start and finish, which together time the run;
 * and progress, shown as a percentage in txtClusteringPercent. The start and finish handlers share
 * one local timestamp captured by both lambdas. All subscriptions go into the shared disposables.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.util.Log
import android.widget.TextView
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.utils.disposeIn
import java.util.concurrent.TimeUnit
import unnamed.FaceItem
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb

class VideoRetouchClusteringEventHandler(
    private val txtClusteringPercent: TextView,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val retouchView: RetouchView,
    private val disposables: lo0
) {


    fun init() {
        // If finish arrives before any start, this stays 0, and the elapsed time shown becomes the
        // whole current epoch time.
        var clusteringStartTime: Long = 0
        clusteringViewModel.uniqueFaces()
            .o0 { faceList ->
                "clusteringViewModel.getUniqueFaceList()) size(" + faceList.size + ")"
                // Faces are converted one by one through retouchView.toFaceItem, keeping their
                // order.
                val list = mutableListOf<FaceItem>()
                faceList.map {
                    list.add(retouchView.toFaceItem(it))
                }
                list
            }
            .observeOn(mb.mainThread()).subscribe({ faceList ->
                if (faceList.isNotEmpty() && retouchViewModel.resultLiveData().value != FaceDetectResult.SUCCESS) {
                    retouchViewModel.setFaceDetectResult(FaceDetectResult.SUCCESS)
                }

                // For an empty list, SUCCESS falls to FAIL, and any other state becomes LOADING.
                // For example, an empty list before the first detection shows loading.
                if (faceList.isEmpty()) {
                    if (retouchViewModel.faceDetectResult() == FaceDetectResult.SUCCESS) {
                        retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
                    }else{
                        retouchViewModel.setFaceDetectResult(FaceDetectResult.LOADING)
                    }
                }

                // The list is submitted even when it is empty, so the view can drop faces shown
                // earlier.
                retouchView.submitFaces(faceList)
            }, { throwable -> retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL).also { Log.w("Clustering", throwable) } })
            .disposeIn(disposables)

        clusteringViewModel.clusteringStart()
            .observeOn(mb.mainThread())
            .subscribe { clusteringStartTime = System.currentTimeMillis() }
            .disposeIn(disposables)

        clusteringViewModel.clusteringFinish().observeOn(mb.mainThread()).subscribe({
            // The final result depends on how many items the view holds, not on the last emitted
            // list: zero items means FAIL.
            if (retouchView.itemCount == 0) {
                retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
            } else {
                retouchViewModel.setFaceDetectResult(FaceDetectResult.SUCCESS)
            }

            // The milliseconds are truncated to whole seconds, so 2999 ms displays as 2.
            val endTime = System.currentTimeMillis() - clusteringStartTime
            txtClusteringPercent.text = "clustering : finish / time : " + TimeUnit.MILLISECONDS
                .toSeconds(endTime) + "초"
        }, { throwable ->
            Log.w("Clustering", throwable)
        })
            .disposeIn(disposables)

        // The progress fraction is scaled and truncated, so 0.456 displays as 45%.
        clusteringViewModel.clusteringProgress()
            .observeOn(mb.mainThread())
            .subscribe({ progress ->
                txtClusteringPercent.text = "clustering : " + (progress * 100).toInt() + "%"
            }, { throwable ->
                Log.w("Clustering", throwable)
            })
            .disposeIn(disposables)
    }

}
