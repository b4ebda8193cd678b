/*
 * Runs face clustering over a time range of one video on a dedicated background thread, and
 * exposes the found faces, status, progress and results as Rx streams. startClustering starts the
 * thread once and drops queued work. On first use it builds the native clustering engine,
 * subscribes to its face stream and starts the controller; later calls reuse the built engine.
 * Each list of face ids from the engine becomes ClusteringFaceData with thumbnail paths under a
 * per-video cache directory. Building and release happen in tasks posted to the clustering thread,
 * and onCleared posts the release ahead of anything still queued.
 */
package com.linecorp.sodacam.android.edit.view.video.face

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import unnamed.FileNameHelper as CacheDirs
import unnamed.FaceClusteringController
import unnamed.CacheReleaser as FileUtils
import unnamed.FileDeleter as FileUtils2
import unnamed.RxUtils

@SuppressLint("LogNotTimber")
@StabilityInferred(parameters = 0)
class FaceClusteringViewModel(private val contentPath: String) : ViewModel() {

    companion object

    data class ClusteringFaceData(
        val uniqueFaceId: Int,
        val thumbnailPath: String,
    ) {
        /** The thumbnail file that the face list loads. */
        val url: String
            get() = thumbnailPath

        fun getUniqueId(): Int = uniqueFaceId
    }

    private val disposables = CompositeDisposable()
    private val clusteringThread = ClusteringThread()

    private val wrapper = SensetimeFaceClusteringWrapper()
    private val controller = FaceClusteringController(wrapper, contentPath)
    private lateinit var thumbnailTargetDirPath: String
    /**
     * BehaviorSubjects replay their latest value, so a late subscriber gets the current face list
     * or clustered flag at once; they start as an empty list and false.
     */
    private val facesSubject = BehaviorSubject.createDefault(emptyList<ClusteringFaceData>())
    private val clusteredSubject = BehaviorSubject.createDefault(false)

    /*
     * Builds the clustering engine on first use (thumbnail directory, scores,
     * stream subscriptions), then runs clustering over the given time range.
     */
    fun startClustering(startTimeMs: Long, endTimeMs: Long) {
        // Returns early only when the thread is alive and the controller reports a run in
        // progress, so a repeated call during a run does not restart it.
        if (clusteringThread.isAlive && controller.isRunning()) return

        controller.setCompleted(false)
        facesSubject.onNext(emptyList())
        if (!clusteringThread.isAlive) {
            clusteringThread.start()
        }
        // Drops tasks queued by earlier calls so that only this range runs; a task already
        // executing is not interrupted.
        clusteringThread.cancelPendingTasks()
        clusteringThread.postTask {
            // Subscriptions are made only in the build branch, so the face streams are subscribed
            // once per built engine rather than once per call.
            if (!wrapper.isValid()) {
                buildClustering {
                    subscribeFaceStreams()
                    controller.runClustering(startTimeMs, endTimeMs)
                }
            } else {
                controller.runClustering(startTimeMs, endTimeMs)
            }
        }
    }

    private fun buildClustering(afterRunnable: Runnable?) {
        wrapper.buildSensetimeFaceClustering {
            // The whole thumbnail root is deleted if it exists, and the video's base name is then
            // used as the subdirectory, so thumbnails left from other videos are removed.
            val cacheDir = File(CacheDirs.getThumbnailRootDir().apply {
                if (exists()) FileUtils2.deleteDir(this)
            }, File(contentPath).nameWithoutExtension)
            thumbnailTargetDirPath = cacheDir.absolutePath
            wrapper.setUniqueFaceThumbnailDirPath(cacheDir.absolutePath)

            wrapper.setClusteringMinScore(0.5f)
            wrapper.setClusteringFaceWidthRatio(0.1f)
            wrapper.setNormalFaceDetectCount(1)
            controller.setMinScore(0.5F)

            // Runs inside the build callback, so clustering starts only after the engine's
            // directory and scores are configured.
            afterRunnable?.run()
        }
    }

    private fun subscribeFaceStreams() {
        RxUtils.addTo(
            RxUtils.applySchedulers(
                wrapper.orderedUniqueFaceIds
                    .doOnNext { controller.onUniqueFacesUpdated() }
            )
                .map { uniqueFaceIds ->
                    val uniqueFaceIdList = uniqueFaceIds.toList()
                    // Only the first id in the ordered list has its thumbnail deleted and
                    // recaptured on each emission. Example: ids [7, 3] recapture 7.jpg and emit
                    // entries pointing to 7.jpg and 3.jpg.
                    uniqueFaceIdList.firstOrNull()?.let {
                        val filePath = "$thumbnailTargetDirPath/$it.jpg"
                        FileUtils.deleteFile(filePath)
                        controller.captureUniqueFace(it, filePath)
                    }
                    uniqueFaceIdList.mapNotNull { uniqueFaceId ->
                        ClusteringFaceData(
                            uniqueFaceId = uniqueFaceId,
                            thumbnailPath = "$thumbnailTargetDirPath/$uniqueFaceId.jpg"
                        )
                    }
                }
                .subscribe({
                    facesSubject.onNext(it)
                }, {
                    it.printStackTrace()
                }),
            disposables
        )

        // distinctUntilChanged plus the filter emit once per change to true, so clusteredSubject
        // becomes true and nothing here sets it back to false.
        RxUtils.addTo(
            controller.observeFirstClustering()
                .distinctUntilChanged()
                .filter { isFirstClustering -> isFirstClustering }
                .subscribe({
                    clusteredSubject.onNext(true)
                }, {
                    it.printStackTrace()
                }),
            disposables
        )
    }

    fun observeClusterStatus(): Observable<*> {
        return controller.observeStatus()
    }

    fun observeClusterProgress(): Observable<*> {
        return controller.observeProgress()
    }

    fun observeClustered(): Observable<Boolean> {
        return clusteredSubject
    }

    fun getWrapper(): SensetimeFaceClusteringWrapper {
        return wrapper
    }

    fun pauseClustering() {
        controller.pause()
    }

    fun resumeClustering() {
        controller.resume()
    }

    /**
     * The pending queue is cleared and the release is posted at the front, so the wrapper is freed
     * on its own thread before the looper quits safely.
     */
    override fun onCleared() {
        disposables.dispose()
        controller.release()
        clusteringThread.cancelPendingTasks()
        clusteringThread.postTaskAtFront {
            wrapper.release()
            clusteringThread.quitSafely()
        }
    }

    fun hideUniqueFaceAsync(uniqueFaceId: Int) {
        // Silently dropped if the thread was never started or has already quit.
        clusteringThread.postTask { wrapper.hideUniqueFace(uniqueFaceId) }
    }

    // The names the video retouch screen calls.
    /** Clusters the faces of the section the retouch screen plays. */
    fun setSection(startTimeMs: Long, endTimeMs: Long) = startClustering(startTimeMs, endTimeMs)

    fun clusteredObserver(): Observable<Boolean> = observeClustered()

    fun observeFaceClusters(): Observable<List<ClusteringFaceData>> = observeClusteringFaces()

    fun removeFace(uniqueFaceId: Int) = hideUniqueFaceAsync(uniqueFaceId)

    fun observeClusteringFaces(): Observable<List<ClusteringFaceData>> {
        return facesSubject
    }

    fun observeClusterResults(): Observable<*> = controller.observeResults()

    fun getUniqueFace(uniqueFaceId: Int): SensetimeFaceClusteringWrapper.UniqueFace? {
        return wrapper.getUniqueFace(uniqueFaceId)
    }

    /**
     * The handler is created in start once the looper exists and is cleared in quit, so the
     * posting methods do nothing before start or after quit.
     */
    private class ClusteringThread : HandlerThread(ClusteringThread::class.java.simpleName) {
        private var handler: Handler? = null

        fun postTask(runnable: Runnable) {
            if (isAlive) {
                handler?.post(runnable)
            }
        }

        fun postTaskAtFront(runnable: Runnable) {
            if (isAlive) {
                handler?.postAtFrontOfQueue(runnable)
            }
        }

        fun cancelPendingTasks() {
            if (isAlive) {
                handler?.removeCallbacksAndMessages(null)
            }
        }

        override fun quit(): Boolean {
            handler = null
            return super.quit()
        }

        override fun quitSafely(): Boolean {
            handler = null
            return super.quitSafely()
        }

        override fun start() {
            super.start()
            handler = Handler(looper)
        }
    }

    @StabilityInferred(parameters = 1)
    class Factory(private val sourcePath: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts only FaceClusteringViewModel or one of its supertypes, and throws for any
            // other class.
            if (modelClass.isAssignableFrom(FaceClusteringViewModel::class.java)) {
                return modelClass.cast(FaceClusteringViewModel(sourcePath))!!
            }
            throw IllegalArgumentException()
        }
    }
}
