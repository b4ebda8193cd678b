/*
 * Connects four streams from FaceClusteringViewModel to the retouch face list, the retouch view
 * model's face-detect state and a debug text view. The face stream turns each cluster into a list
 * item, then on the main thread picks SUCCESS, FAIL or LOADING and hands the items to
 * RetouchListView. One stream marks the start of clustering and records a start time, which the
 * status stream later reads to show elapsed seconds, while another stream shows percentage
 * progress. Every subscription joins the shared CompositeDisposable, so disposing it ends them
 * all.
 */
package unnamed

import android.util.Log
import android.widget.TextView
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import com.linecorp.sodacam.android.utils.addTo

class ClusteringProgressBinder(
    private val txtDebugClusteringPercent: TextView,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val retouchView: RetouchListView,
    private val disposables: CompositeDisposable
) {

    /**
     * Meant to be called once, because each call adds another set of four subscriptions.
     */
    /** The retouch fragment's name for bind. */
    fun register() = bind()

    fun bind() {
        // The start and status callbacks share this value through the closure, and it stays 0
        // until the first start emission.
        var startTime = 0L

        clusteringViewModel.observeFaceClusters()
            .map { faces ->
                faces.map { retouchView.createFaceItem(it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isNotEmpty() && retouchViewModel.faceDetectResultState().value != FaceDetectResult.SUCCESS) {
                        retouchViewModel.setFaceDetectResult(FaceDetectResult.SUCCESS)
                    }
                    // An empty list turns an earlier SUCCESS into FAIL, and otherwise keeps the
                    // screen in LOADING while clustering may still find faces.
                    if (it.isEmpty()) {
                        if (retouchViewModel.currentFaceDetectResult() == FaceDetectResult.SUCCESS) {
                            retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
                        } else {
                            retouchViewModel.setFaceDetectResult(FaceDetectResult.LOADING)
                        }
                    }
                    retouchView.submitFaceItems(it)
                },
                {
                    retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
                    Log.w("Clustering", it)
                }
            ).addTo(disposables)

        clusteringViewModel.observeClusterProgress()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startTime = System.currentTimeMillis()
                retouchView.setConfirmEnabled(false)
            }.addTo(disposables)

        clusteringViewModel.observeClusterStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    retouchView.setConfirmEnabled(true)
                    // At finish the result depends on how many items the view holds, not on the
                    // latest face emission.
                    if (retouchView.itemCount == 0) {
                        retouchViewModel.setFaceDetectResult(FaceDetectResult.FAIL)
                    } else {
                        retouchViewModel.setFaceDetectResult(FaceDetectResult.SUCCESS)
                    }
                    // Seconds are truncated, so 12,500 ms shows as 12.
                    val time = System.currentTimeMillis() - startTime
                    txtDebugClusteringPercent.text = "clustering : finish / time : ${TimeUnit.MILLISECONDS.toSeconds(time)}초"
                },
                {
                    Log.w("Clustering", it)
                }
            ).addTo(disposables)

        clusteringViewModel.observeClusterResults()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A fraction of 0.427 becomes 42, because toInt truncates.
                    val progress = ((it as Number).toFloat() * 100).toInt()
                    txtDebugClusteringPercent.text = "clustering : $progress%"
                    retouchView.updateProgress(progress)
                },
                {
                    Log.w("Clustering", it)
                }
            ).addTo(disposables)
    }
}

/** The clustered faces as the binder reads them (observeClusteringFaces). */
private fun FaceClusteringViewModel.observeFaceClusters() = observeClusteringFaces()

/** The face-detect result the retouch screen shows (its LiveData). */
private fun VideoEditRetouchViewModel.faceDetectResultState() = faceDetectResultLiveData

private fun VideoEditRetouchViewModel.currentFaceDetectResult(): FaceDetectResult = faceDetectResult

private fun VideoEditRetouchViewModel.setFaceDetectResult(result: FaceDetectResult) = updateFaceDetectResult(result)
