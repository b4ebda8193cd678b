/*
 * Runs a video face-retouch mode by handing work to the renderer from the edit callback, mostly
 * queued through runThenRender or queueOnRenderThread, and reports the renderer's undo, redo and
 * touch-validity flags through Rx subjects. startFeatureOn turns touch distortion on after two
 * render passes and polls the face count through pollSubject until a face appears or 30 polls
 * pass. It also attaches the clustering wrapper once first clustering reports ready.
 * resetFaceTracking tears that state down and re-enables detection, and observeFaceData turns each
 * frame into a FaceDataResult. The private vars are shared between main-thread code and
 * render-thread lambdas.
 */
package unnamed

import android.graphics.PointF
import android.view.MotionEvent
import com.linecorp.kuru.impl.FaceData
import com.linecorp.kuru.KuruEngineWrapper.TouchDistortionMode
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain

class FaceRetouchController(
    private val editCallback: VideoEditView,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val disposables: CompositeDisposable
) {

    companion object

    data class TouchCircleInfo(
        val centerPointF: PointF,
        val radiusPointF: PointF
    )

    data class FaceDataResult(
        val rendererPresentationTime: Long,
        val kuruFaceDetectList: List<FaceData>,
        val clusteringFaceDetectList: List<FaceData>,
        val circleInfo: TouchCircleInfo
    )

    /**
     * Receives the renderer's isRedoableDistortion flag and starts at false, so new subscribers
     * get a value at once.
     */
    private val enabledStateSubject = BehaviorSubject.createDefault(false)
    /**
     * Receives isUndoableDistortion, not a readiness check; starts at false.
     */
    private val readyStateSubject = BehaviorSubject.createDefault(false)
    /**
     * Has no initial value; it emits only from publishRendererState, after a touch.
     */
    private val touchDistortionSubject = PublishSubject.create<Boolean>()
    /**
     * Each tick runs one pollFaceCountLoop step, and each step that continues emits the next tick.
     */
    private val pollSubject = PublishSubject.create<Unit>()

    /**
     * Disposed by resetFaceTracking to detach the pending first-clustering wait.
     */
    private var faceSubscription: Disposable? = null
    private var pollSubscription: Disposable? = null
    /**
     * Counts polls that found no faces; a found face jumps it to 30, which ends the loop on the
     * next tick.
     */
    private var faceWaitCount = 0
    /**
     * Set when beginRetouchEditing is called, not when its Maybe is subscribed, and cleared only
     * once the subscribed work reaches the render thread.
     */
    private var detecting = false

    val touchDistortionState: Observable<Boolean>
        get() = touchDistortionSubject
    val enabledState: Observable<Boolean>
        get() = enabledStateSubject
    val readyState: Observable<Boolean>
        get() = readyStateSubject

    /**
     * Runs on the render thread, so all three flags are read in the same state.
     */
    private fun publishRendererState() {
        readyStateSubject.onNext(editCallback.renderer.isUndoableDistortion)
        enabledStateSubject.onNext(editCallback.renderer.isRedoableDistortion)
        touchDistortionSubject.onNext(editCallback.renderer.isTouchUpValidDistortion)
    }

    fun beginRetouchEditing(): Maybe<Unit> {
        if (detecting) {
            return Maybe.empty()
        }

        detecting = true

        return Maybe.create {
            val renderer = editCallback.renderer
            renderer.detachClusteringWrapper()
            renderer.setFaceDetectionEnabled(false)
            renderer.runThenRender {
                detecting = false
                it.onSuccess(Unit)
            }
        }
    }

    /**
     * Reading the flags in a separate block queued after redoDistortion makes them show the state
     * after the redo.
     */
    fun stopRetouch() {
        editCallback.renderer.runThenRender { editCallback.renderer.redoDistortion() }
        editCallback.renderer.runThenRender {
            readyStateSubject.onNext(editCallback.renderer.isUndoableDistortion)
            enabledStateSubject.onNext(editCallback.renderer.isRedoableDistortion)
        }
    }

    /**
     * Success comes from a task queued after the unique-id block, so subscribers continue once
     * that block has been queued ahead of it.
     */
    fun createFeatureOnSingle(index: Int): Single<Unit> {
        return Single.create {
            editCallback.renderer.runThenRender { editCallback.renderer.setTouchDistortionUniqueId(index) }
            editCallback.renderer.queueOnRenderThread { it.onSuccess(Unit) }
        }
    }

    fun release() {
        editCallback.renderer.flushRenderThread()
    }

    /**
     * Returns a brush radius right away, without waiting for the render block; for example, a
     * width of 1080 and a scale of 0.5 give 1080 × 0.4 × 0.5 = 216.
     */
    fun setFaceScale(faceScale: Float): Float {
        return with(editCallback.renderer) {
            runThenRender { setVideoFaceBrushSize(faceScale) }
            surfaceWidth * 0.4F * faceScale
        }
    }

    fun setDistortionEnabled(enabled: Boolean) {
        editCallback.renderer.runThenRender { editCallback.renderer.showOriginFrameDistortion(enabled) }
    }

    /**
     * Same pattern as stopRetouch, but undoes instead of redoing before the flags are republished.
     */
    fun refreshRendererFaces() {
        editCallback.renderer.runThenRender { editCallback.renderer.undoDistortion() }
        editCallback.renderer.runThenRender {
            readyStateSubject.onNext(editCallback.renderer.isUndoableDistortion)
            enabledStateSubject.onNext(editCallback.renderer.isRedoableDistortion)
        }
    }


    /**
     * The teardown steps run as soon as this is called; only the re-enabling of detection waits
     * for subscription. It takes two render-thread hops, and success is emitted on the second.
     */
    fun resetFaceTracking(): Single<Unit> {
        faceSubscription?.dispose()

        with(editCallback.renderer) {
            detachClusteringWrapper()
            runThenRender { clearPreviewStickerState() }
            runThenRender { touchDistortionMode = TouchDistortionMode.OFF; clearTouchUniform() }
        }
        editCallback.renderer.humanModel2.resetFaceDataList()

        return Single.create<Unit> { emit ->
            editCallback.renderer.requestRender()
            editCallback.renderer.queueOnRenderThread {
                editCallback.renderer.setFaceDetectionEnabled(true)
                editCallback.renderer.requestRender()
                editCallback.renderer.queueOnRenderThread { emit.onSuccess(Unit) }
            }
        }
    }

    /**
     * The Single succeeds only from pollFaceCountLoop. Errors from awaitRenderDone are ignored, so
     * touch distortion then stays off.
     */
    fun startFeatureOn(): Single<Unit> {
        return Single.create { featureOnEmitter: SingleEmitter<Unit> ->
            faceWaitCount = 0
            with(editCallback.renderer) {
                awaitRenderDone(2)
                    .subscribe({
                        queueOnRenderThread { touchDistortionMode = TouchDistortionMode.ON }
                    }, {})

                // Disposing and deleting the old poll subscription keeps a single polling loop
                // tied to the newest emitter.
                pollSubscription?.let { it.dispose(); disposables.delete(it) }
                pollSubscription = pollSubject.observeOnMain().subscribe { pollFaceCountLoop(featureOnEmitter) }
                pollSubscription?.addTo(disposables)

                // The first tick starts the loop.
                pollSubject.onNext(Unit)

                // Only the first true from firstClustering attaches the wrapper. The inner
                // Observable emits once and never completes, and this subscription is kept in
                // faceSubscription rather than in disposables.
                faceSubscription = clusteringViewModel.firstClustering
                    .filter { ready -> ready }
                    .take(1)
                    .flatMap { Observable.create<Unit> { emit: ObservableEmitter<Unit> ->
                        with(editCallback.renderer) {
                            attachClusteringWrapper(clusteringViewModel.wrapper)
                            queueOnRenderThread { emit.onNext(Unit) }
                            requestRender()
                        }
                    } }
                    .subscribe()
            }
        }
    }

    // Polls the renderer up to 30 times until a face is detected, then completes the emitter.
    private fun pollFaceCountLoop(featureOnEmitter: SingleEmitter<Unit>) {
        // This runs on the main thread because of observeOnMain, so each step blocks it for 10 ms;
        // 30 empty polls sleep about 300 ms in all.
        try {
            Thread.sleep(10)
        } catch (e: java.lang.InterruptedException) {
            e.printStackTrace()
        }

        if (faceWaitCount < 30) {
            editCallback.renderer.runThenRender { }
            editCallback.renderer.runThenRender {
                // The !! throws if faceNum has no value yet.
                val faceCount = editCallback.renderer.humanModel2.faceNum.value!!
                if (faceCount > 0) {
                    faceWaitCount = 30
                } else {
                    ++faceWaitCount
                }
                // This re-enters the loop through the main-thread observer instead of recursing on
                // the render thread.
                pollSubject.onNext(Unit)
            }
        } else {
            featureOnEmitter.onSuccess(Unit)
        }
    }

    /**
     * A missing center or radius becomes PointF(), which is (0,0).
     */
    private fun buildCircleInfo(faceIndex: Int): TouchCircleInfo {
        return TouchCircleInfo(
            editCallback.renderer.getFaceCenter(faceIndex) ?: PointF(),
            editCallback.renderer.getFaceRadius(faceIndex) ?: PointF()
        )
    }

    fun onTouchDistortion(motionEvent: MotionEvent) {
        editCallback.renderer.onTouchMove2(motionEvent)
    }

    /**
     * Forwards to onTouchUp2, then republishes all three flags from the render thread.
     */
    fun onTouchDown(motionEvent: MotionEvent) {
        editCallback.renderer.onTouchUp2()
        editCallback.renderer.queueOnRenderThread { publishRendererState() }
    }

    /**
     * The renderer's onTouchDown2 result decides whether the event counts as consumed.
     */
    fun handleTouchEvent(motionEvent: MotionEvent): Boolean {
        return editCallback.renderer.onTouchDown2(motionEvent)
    }

    fun getCircleInfoSingle(faceIndex: Int): Single<TouchCircleInfo> {
        return Single.create<TouchCircleInfo> {
            with(editCallback.renderer) {
                // The circle is read after the next render, so it reflects the latest face
                // positions.
                requestRenderAfter { it.onSuccess(buildCircleInfo(faceIndex)) }
            }
        }
    }

    /**
     * Frames pass only while touch distortion mode is ON. The mapping runs on whatever thread
     * frameSubject emits on.
     */
    fun observeFaceData(): Observable<FaceDataResult> {
        return with(editCallback.renderer) {
            this.frameSubject
                .filter { touchDistortionMode == TouchDistortionMode.ON }
                .map { buildFaceDataResult(this) }
        }
    }

    /**
     * kuruFaceDetectList keeps the valid faces whose track id maps to a unique id other than -1,
     * and it writes that id into the shared FaceData. For example, three valid faces mapping to 2,
     * -1 and 5 yield two entries. clusteringFaceDetectList is the renderer's faceList.
     */
    private fun buildFaceDataResult(renderer: KuruEditRenderer2): FaceDataResult {
        return with(renderer) {
            val filteredClusterFaceList = mutableListOf<FaceData>()
            humanModel2.fds.filter { f -> f.isValid }.forEach { faceData ->
                val uniqueId = getUniqueIdByTrackId(faceData.trackId)
                if (uniqueId != -1) {
                    faceData.uniqueId = uniqueId

                    filteredClusterFaceList.add(faceData)
                }
            }

            val rendererFaceList = faceList
            val uniqueIds = humanModel2.fds.filter { f -> f.isValid }.map { faceData ->
                faceData.trackId
            }.toList().map {trackId ->
                getUniqueIdByTrackId(trackId)
            }
            val selectedUniqueId = faceGuideView.getSelectedUniqueId()

            val filteredHumanFaceDatas = humanModel2.fds.filter { f -> f.isValid }

            val faceDataResult = FaceDataResult(
                renderer.frameTimestamp,
                filteredClusterFaceList,
                rendererFaceList,
                buildCircleInfo(faceGuideView.getSelectedUniqueId())
            )

            faceDataResult
        }
    }

}
