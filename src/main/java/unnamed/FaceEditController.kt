/*
 * Connects a video-edit screen to the renderer from editCallback for touch-based face distortion.
 * start() turns distortion on, polls face detection and attaches the clustering wrapper. While
 * distortion is on, getFaceDataStream() emits face data for each frame. The touch methods forward
 * events to the renderer and publish undo/redo state through the subjects. release() turns
 * everything off and re-enables rendering. Most renderer work goes through queueEvent or
 * requestRenderThen, so effects and subject emissions happen after the calling method has
 * returned.
 */
package unnamed

import android.graphics.PointF
import android.view.MotionEvent
import com.linecorp.kuru.impl.FaceData
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.utils.addTo

class FaceEditController(
    private val editCallback: VideoEditCallback,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val disposables: CompositeDisposable
) {

    /**
     * Set from renderer.isRedoable after a touch-up, undo or redo; it starts false, so new
     * observers get a value at once.
     */
    private val flagSubject = BehaviorSubject.createDefault(false)
    /**
     * Set from renderer.isUndoable at the same points as flagSubject.
     */
    private val readySubject = BehaviorSubject.createDefault(false)
    /**
     * Emits renderer.isTouchUpValid() after a touch-up; as a PublishSubject it gives late
     * subscribers nothing until the next touch-up.
     */
    private val touchEnabledSubject = PublishSubject.create<Boolean>()

    private val faceRefreshSubject = PublishSubject.create<Unit>()
    /**
     * Subscription created in start() for clustering; disposed first in release().
     */
    private var faceDataDisposable: Disposable? = null
    /**
     * Face-count polling subscription created in start(); disposed in release().
     */
    private var faceRefreshDisposable: Disposable? = null
    /**
     * Counts face-count polls in start(); reaching 30 ends polling and completes start's Single.
     */
    private var frameCounter = 0
    /**
     * Blocks overlapping onDistortTouchComplete calls; cleared from the renderer's event queue.
     */
    @Volatile
    private var isDetecting = false

    companion object

    fun getFaceDataStream(): Observable<FaceDataResult> {
        val renderer = editCallback.videoRenderer()
        // Frames rendered while touch distortion is OFF are dropped, so nothing is emitted before
        // start() switches it on or after release() switches it off.
        return renderer
            .frameRenderedObservable()
            .filter { renderer.currentTouchDistortionMode() == KuruEngineWrapper.TouchDistortionMode.ON }
            .map {
                // Keeps only valid faces whose trackId maps to a unique id other than -1, and
                // writes that id into the FaceData object itself, so the renderer's face objects
                // are changed in place.
                val kuruFaceDetectList = mutableListOf<FaceData>().apply {
                    renderer
                        .faceDetectionData().fds.filter { it.isValid }
                        .forEach { face ->
                            val unique = renderer.uniqueIdOf(face.id)
                            if (unique != -1) {
                                face.uniqueId = unique
                                this.add(face)
                            }
                        }
                }
                val clusteringFaceDetectList =
                    renderer.clusteringFaceDetectList()

                val faceDetectCountOfFaceDetectList =
                    renderer.faceDetectionData().fds.filter { it.isValid }
                        .map { it.id }
                        .toList()
                        .map { renderer.uniqueIdOf(it) }
                // Rebuilt on every frame for whichever face the guide view has selected at that
                // moment.
                val circleInfo =
                    buildTouchCircleInfo(faceGuideView.selectedUniqueId)
                FaceDataResult(
                    renderer.presentationTime(), kuruFaceDetectList,
                    clusteringFaceDetectList,
                    circleInfo
                )
            }
    }

    /**
     * The circle is read on the render thread, so the Single also succeeds on that thread.
     */
    fun currentCircleInfo(uniqueId: Int): Single<TouchCircleInfo> {
        return Single.create { emitter ->
            editCallback.videoRenderer().runOnRenderThread {
                emitter.onSuccess(buildTouchCircleInfo(uniqueId))
            }
        }
    }

    data class FaceDataResult(
        val rendererPresentationTime: Long,
        val kuruFaceDetectList: List<FaceData>,
        val clusteringFaceDetectList: List<*>,
        val circleInfo: TouchCircleInfo
    )

    data class TouchCircleInfo(
        val centerPointF: PointF,
        val radiusPointF: PointF
    )

    /**
     * A null center or radius becomes PointF(), i.e. (0, 0), so callers never receive null.
     */
    private fun buildTouchCircleInfo(selectedUniqueId: Int): TouchCircleInfo {
        val circleInfo = editCallback.videoRenderer().touchCircleCenter(selectedUniqueId) ?: PointF()
        val circleInfo1 = editCallback.videoRenderer().touchCircleRadius(selectedUniqueId) ?: PointF()
        return TouchCircleInfo(circleInfo, circleInfo1)
    }

    fun touchEnabledObserver(): Observable<Boolean> = touchEnabledSubject
    fun flagObserver(): Observable<Boolean> = flagSubject
    fun readyObserver(): Observable<Boolean> = readySubject

    fun isValidTouchAt(event: MotionEvent): Boolean {
        return editCallback.videoRenderer().handleTouchDown(event)
    }

    fun onDistortTouch(event: MotionEvent) {
        editCallback.videoRenderer().handleTouchMove(event)
    }

    /**
     * Ends the stroke with handleTouchUp, then after the next render publishes undo, redo and
     * touch-up validity for the finished stroke.
     */
    fun retouchOnTouchDown(event: MotionEvent) {
        editCallback.videoRenderer().onTouchUp2()
        editCallback.videoRenderer().requestRenderAfter {
            readySubject.onNext(editCallback.videoRenderer().isUndoable())
            flagSubject.onNext(editCallback.videoRenderer().isRedoable())
            touchEnabledSubject.onNext(editCallback.videoRenderer().isTouchUpValid())
        }
    }

    /**
     * Returns an empty Maybe while the queued event of an earlier call has not yet run. Otherwise,
     * on subscription, it schedules clustering detach and stops rendering, and it succeeds when
     * the queue reaches its event. Rendering stays inactive until release() turns it back on.
     */
    fun onDistortTouchComplete(): Maybe<Unit> {
        if (isDetecting) return Maybe.empty()
        isDetecting = true

        return Maybe.create { emitter ->
            val renderer = editCallback.videoRenderer()
            renderer.detachFaceClusteringLater()
            renderer.setRenderingActive(false)
            renderer.queueEvent {
                isDetecting = false
                emitter.onSuccess(Unit)
            }
        }
    }

    /**
     * The state-publishing event is queued behind the redo, so isUndoable and isRedoable are read
     * after redoFaceDistortion has run.
     */
    fun resetAllRetouching() {
        editCallback.videoRenderer().queueEvent {
            editCallback.videoRenderer().redoFaceDistortion()
        }
        editCallback.videoRenderer().queueEvent {
            readySubject.onNext(editCallback.videoRenderer().isUndoable())
            flagSubject.onNext(editCallback.videoRenderer().isRedoable())
        }
    }

    /**
     * Succeeds after the next render requested through requestRenderThen, not when the queued
     * setTouchDistortionUniqueId runs.
     */
    fun selectFaceOnKuruEngine(index: Int): Single<Unit> {
        return Single.create { emitter ->
            editCallback.videoRenderer().queueEvent {
                editCallback.videoRenderer().setTouchDistortionUniqueId(index)
            }
            editCallback.videoRenderer().requestRenderAfter {
                emitter.onSuccess(Unit)
            }
        }
    }

    fun destroyRenderer() {
        editCallback.videoRenderer().destroy()
    }

    /** The brush handler's name for applyIntensity. */
    fun setFaceScale(faceScale: Float): Float = applyIntensity(faceScale)

    /**
     * The brush size is applied later on the render queue, but the return value is computed at
     * once as 0.4 × brushBaseSize × percent; for example, base 50 and percent 2 give 40.
     */
    fun applyIntensity(percent: Float): Float {
        val renderer = editCallback.videoRenderer()
        renderer.queueEvent {
            renderer.setDistortionBrushSize(percent)
        }
        return 0.4f * renderer.brushBaseSize() * percent
    }

    fun setRetouchEnabled(enabled: Boolean) {
        editCallback.videoRenderer().queueEvent {
            editCallback.videoRenderer().showOriginFrame(enabled)
        }
    }

    /**
     * Same two-step pattern as resetAllRetouching, but with undoFaceDistortion.
     */
    fun resetAndNotify() {
        editCallback.videoRenderer().queueEvent {
            editCallback.videoRenderer().undoFaceDistortion()
        }
        editCallback.videoRenderer().queueEvent {
            readySubject.onNext(editCallback.videoRenderer().isUndoable())
            flagSubject.onNext(editCallback.videoRenderer().isRedoable())
        }
    }

    /**
     * Teardown order: drop the clustering subscription, detach clustering, queue the sticker reset
     * and then distortion OFF with cleared uniforms, and clear face data immediately. The Single
     * renders once, re-enables the rendering that onDistortTouchComplete turned off, renders again
     * and succeeds after that second frame.
     */
    fun release(): Single<Unit> {
        faceDataDisposable?.dispose()
        faceRefreshDisposable?.dispose()
        editCallback.videoRenderer().apply {
            this.detachFaceClusteringLater()
            this.queueEvent {
                this.clearStickerState()
            }
            this.queueEvent {
                this.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.OFF)
                this.clearTouchUniforms()
            }
        }
        editCallback.videoRenderer().faceDetectionData().resetFaceDataList()
        return Single.create { emitter ->
            editCallback.videoRenderer().requestRender()
            editCallback.videoRenderer().requestRenderAfter {
                editCallback.videoRenderer().setRenderingActive(true)
                editCallback.videoRenderer().requestRender()
                editCallback.videoRenderer().requestRenderAfter {
                    emitter.onSuccess(Unit)
                }
            }
        }
    }

    /**
     * All setup runs on subscription: frameCounter is reset, touch distortion is switched on after
     * createDelayedSingle(2) and one render, face polling begins, and clustering is attached once
     * the view model reports pick mode.
     */
    fun start(): Single<Unit> {
        return Single.create { emitter ->
            frameCounter = 0
            val renderer = editCallback.videoRenderer()
            renderer.createDelayedSingle(2).subscribe({
                renderer.requestRenderAfter {
                    renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.ON)
                }
            }, {})

            // Polls the detected face count until a face shows up or 30 attempts have passed
            faceRefreshSubject.applySchedulers().subscribe {
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Each round schedules the next one through faceRefreshSubject from inside the
                // queued event, so only one poll is in flight. With no faces, 30 rounds of at
                // least 10 ms each pass before success; a face seen on any round jumps the counter
                // to 30, so the next round succeeds.
                if (frameCounter >= 30) {
                    emitter.onSuccess(Unit)
                } else {
                    editCallback.videoRenderer().queueEvent {
                    }
                    editCallback.videoRenderer().queueEvent {
                        // faceNum.value must be non-null here, or !! throws on the render thread.
                        val faceCount = editCallback.videoRenderer().faceDetectionData().faceNum.value as Int
                        if (faceCount > 0) frameCounter = 30
                        else frameCounter++
                        faceRefreshSubject.onNext(Unit)
                    }
                }
            }.also { faceRefreshDisposable = it }.addTo(disposables)
            // Starts the first round; without it the subscription above would never run.
            faceRefreshSubject.onNext(Unit)

            // Only the first true from clusteredObserver is used: the wrapper is installed, a
            // render is requested, and onNext fires after that render.
            this.faceDataDisposable = clusteringViewModel.clusteredObserver()
                .filter { isPickMode -> isPickMode }
                .take(1)
                .flatMap {
                    Observable.create<Unit> { emitter ->
                        editCallback.videoRenderer().setFaceClusteringWrapper(clusteringViewModel.getWrapper())
                        editCallback.videoRenderer().requestRenderAfter { emitter.onNext(Unit) }
                        editCallback.videoRenderer().requestRender()
                    }
                }.subscribe()
        }
    }

    // The retouch fragment's names.
    /** Prepares the retouch session: touch distortion on and faces polled (start). */
    fun prepare(): Single<Unit> = start()

    /** Stops following the clustered faces before the screen closes. */
    fun stop() {
        faceDataDisposable?.dispose()
    }

    /** Ends the session on the renderer, keeping the retouched frames (release). */
    fun applyRetouch(): Single<Unit> = release()

    fun selectFace(uniqueId: Int): Single<Unit> = selectFaceOnKuruEngine(uniqueId)

    fun getTouchCircleInfo(uniqueId: Int): Single<TouchCircleInfo> = currentCircleInfo(uniqueId)

    // The names the face guide controller and the toolbar call.
    val readyStream: Observable<Boolean>
        get() = readyObserver()

    val flagStream: Observable<Boolean>
        get() = flagObserver()

    val touchEnabledStream: Observable<Boolean>
        get() = touchEnabledObserver()

    /** Undo: the last stroke is taken back (resetAndNotify). */
    fun resetAndPublishState() = resetAndNotify()

    /** Redo: the stroke taken back is put again (resetAllRetouching). */
    fun refreshStateAfterReset() = resetAllRetouching()

    /** Ends the touch session before the result is applied (onDistortTouchComplete). */
    fun finishEditing(): Maybe<Unit> = onDistortTouchComplete()

    /** Cancel: the renderer stops the touch distortion and drops its touch state. */
    fun resetRenderer() {
        val renderer = editCallback.videoRenderer()
        renderer.queueEvent {
            renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.OFF)
            renderer.clearTouchUniforms()
        }
        renderer.requestRender()
    }
}
