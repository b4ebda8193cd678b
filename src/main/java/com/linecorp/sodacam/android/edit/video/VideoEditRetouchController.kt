/*
 * Drives an interactive face-distortion edit on a video frame by forwarding touch, brush,
 * undo/redo and reset calls to the renderer held by editCallback, and exposes its state as Rx
 * streams. featureOn switches touch distortion on and polls the renderer's face count until a face
 * appears or 30 polls pass. Once the clustering view model reports ready, it attaches the
 * clustering wrapper; reset detaches it and turns the mode off again. While the mode is ON,
 * getFaceDetectResult maps each renderer emission to the current faces and the selected face's
 * guide circle. Undo, redo and touch-validity flags are pushed into subjects after each touch-up,
 * commit or finish.
 */
package com.linecorp.sodacam.android.edit.video

import android.graphics.PointF
import android.view.MotionEvent
import com.linecorp.kuru.impl.FaceData
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.VideoEditCallback

/**
 * Every call goes through editCallback.videoRenderer(). Polling subscriptions created by featureOn are
 * added to the passed-in disposable, so they live until its owner clears it or the next featureOn
 * replaces them.
 */
class VideoEditRetouchController(
    private val editCallback: VideoEditCallback,
    private val clusteringViewModel: FaceClusteringViewModel,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val disposable: CompositeDisposable,
) {
    companion object {
        internal const val MAX_FACE_COUNT = 8
    }

    /**
     * One snapshot per renderer emission: the video timestamp, the valid faces with uniqueId
     * assigned, the renderer's uniqueFaces list as-is, and the circle of the selected face.
     */
    data class FaceDataResult(
        val rendererPresentationTime: Long,
        val kuruFaceDetectList: List<FaceData>,
        val clusteringFaceDetectList: List<*>,
        val circleInfo: TouchCircleInfo
    )

    /**
     * Built by createCircleInfo. Either point falls back to PointF() at (0,0) when the renderer
     * returns null for the index.
     */
    data class TouchCircleInfo(
        val centerPointF: PointF,
        val radiusPointF: PointF
    )

    /**
     * BehaviorSubjects start at false, so a new subscriber sees "unavailable" until the first
     * touch-up, commit or finish publishes real values.
     */
    private val redoAvailableSubject = BehaviorSubject.createDefault(false)
    private val undoAvailableSubject = BehaviorSubject.createDefault(false)
    /**
     * A PublishSubject, so subscribers only get results of touch-ups that happen after they
     * subscribe.
     */
    private val touchDistortionSubject = PublishSubject.create<Boolean>()
    /**
     * Each onNext drives exactly one step of the face-polling loop in featureOn.
     */
    private val featureOnSubject = PublishSubject.create<Unit>()

    /**
     * Set when renderOnce is called, not when its Maybe is subscribed, and cleared only inside the
     * queued block. Until then, further calls return an empty Maybe.
     */
    private var isFaceDataRequested = false

    private var featureOnDisposable: Disposable? = null
    private var featureOnPollingDisposable: Disposable? = null
    /**
     * Counts polls without a face. It is forced to 30 once a face is seen, so the next step
     * completes the Single.
     */
    private var featureOnRetryCount = 0

    /**
     * Only stops the render loop; subscriptions and subject state are left as they are.
     */
    fun cancelEdit() {
        editCallback.videoRenderer().stopRenderLoop()
    }

    fun setTouchDistortion(enable: Boolean) {
        editCallback.videoRenderer().queueRenderWithRefresh {
            editCallback.videoRenderer().showOriginFrame(enable)
        }
    }

    /**
     * Disposes the clustering subscription first, so a late ready signal cannot reattach the
     * wrapper after it is detached here.
     */
    fun reset(): Single<Unit> {
        featureOnDisposable?.dispose()

        with(editCallback.videoRenderer()) {
            detachClusteringWrapper()
            queueRenderWithRefresh {
                clearPreviewStickerState()
            }
            queueRenderWithRefresh {
                setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.OFF)
                clearTouchUni()
            }
            // Runs immediately on the calling thread, unlike the two queued blocks above it.
            editCallback.videoRenderer().humanModel.resetFaceDataList()
        }

        // Completes only after a frame is requested, the render callback is re-enabled, a second
        // frame is requested and a nested runOnRenderThread block runs. Subscribers therefore
        // resume after the re-enabled callback has had a pass.
        return Single.create { emitter ->
            editCallback.videoRenderer().requestRenderFrame()

            editCallback.videoRenderer().runOnRenderThread {
                editCallback.videoRenderer().setRenderCallbackEnabled(true)

                editCallback.videoRenderer().requestRenderFrame()

                editCallback.videoRenderer().runOnRenderThread {
                    emitter.onSuccess(Unit)
                }
            }
        }
    }

    fun featureOn(): Single<Unit> {
        // All work runs on subscription, so every subscribe resets the retry count and replaces
        // the previous polling subscription with a new one added to disposable.
        return Single.create<Unit> { emitter ->
            featureOnRetryCount = 0

            val renderer = editCallback.videoRenderer()

            // The ON mode is set only after this render request succeeds; its error is ignored,
            // leaving the mode unchanged.
            renderer.requestRender(2)
                .subscribe({
                    renderer.runOnRenderThread {
                        renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.ON)
                    }
                }, {})

            // Each step sleeps 10 ms on the main thread. With no face, 30 steps give at least 300
            // ms of sleeping before success. If a face is found on the first check, the count
            // jumps to 30 and the following step emits success.
            featureOnPollingDisposable?.dispose()
            featureOnSubject.observeOnMainThread().subscribe {
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Poll until a face is detected or 30 attempts have passed
                if (featureOnRetryCount < 30) {
                    // An empty queued block, so one refresh pass runs before the face check queued
                    // next.
                    editCallback.videoRenderer().queueRenderWithRefresh {
                    }

                    editCallback.videoRenderer().queueRenderWithRefresh {
                        // Throws if faceNum holds no value yet.
                        if (editCallback.videoRenderer().humanModel.faceNum.value!! > 0) {
                            featureOnRetryCount = 30
                        } else {
                            featureOnRetryCount++
                        }
                        // The loop continues from inside the render block; the next step is
                        // observed back on the main thread.
                        featureOnSubject.onNext(Unit)
                    }
                } else {
                    emitter.onSuccess(Unit)
                }
            }.also { featureOnPollingDisposable = it }.addTo(disposable)

            featureOnSubject.onNext(Unit)

            // Stored so reset can cancel it. take(1) attaches the wrapper at most once per
            // featureOn.
            featureOnDisposable = clusteringViewModel.observeReady()
                .filter { it }
                .take(1)
                .flatMap {
                    Observable.create<Unit> { emitter ->
                        with(editCallback.videoRenderer()) {
                            attachClusteringWrapper(clusteringViewModel.getClusteringWrapper())
                            runOnRenderThread {
                                emitter.onNext(Unit)
                            }
                            requestRenderFrame()
                        }
                    }
                }
                .subscribe()
        }
    }

    /**
     * The circle is read inside the requestRender callback, so it reflects renderer state at that
     * render.
     */
    fun getCircleInfoSingle(index: Int): Single<TouchCircleInfo> {
        return Single.create { emitter ->
            editCallback.videoRenderer().requestRender {
                emitter.onSuccess(createCircleInfo(index))
            }
        }
    }

    /**
     * getFaceDetectResult passes faceGuideView.selectedUniqueId here, so the index is used as a
     * unique id in that path.
     */
    private fun createCircleInfo(index: Int): TouchCircleInfo {
        val centerPointF = editCallback.videoRenderer().getFaceCenter(index) ?: PointF()
        val radiusPointF = editCallback.videoRenderer().getFaceRadius(index) ?: PointF()

        return TouchCircleInfo(centerPointF, radiusPointF)
    }

    fun getFaceDetectResult(): Observable<FaceDataResult> {
        val renderer = editCallback.videoRenderer()

        // Renderer emissions are dropped while touch distortion is not ON.
        return renderer.renderSubject
            .filter {
                renderer.touchDistortionMode == KuruEngineWrapper.TouchDistortionMode.ON
            }
            .map {
                // Keeps only valid faces whose track maps to an id other than -1, and writes that
                // id into the FaceData object itself. Example: valid tracks [3,5] mapping to
                // [7,-1] keep only the track-3 face, with uniqueId 7.
                val kuruFaceDataList: List<FaceData> = ArrayList<FaceData>().also { fdList ->
                    renderer.humanModel.fds.filter { it.isValid }.forEach { fd ->
                        renderer.getUniqueIdByTrack(fd.trackId)
                            .takeIf { it != -1 }
                            ?.let {
                                fd.uniqueId = it
                                fdList.add(fd)
                            }

                    }
                }

                val clusteringFaceDataList = renderer.uniqueFaces

                val validTrackIdList = renderer.humanModel.fds
                    .filter { it.isValid }
                    .map { it.trackId }

                val uniqueIdList = validTrackIdList.map { trackId ->
                    renderer.getUniqueIdByTrack(trackId)
                }

                // Debug summary of the current detection state; it is built but not emitted anywhere
                "getFaceDetectResult) faceGuideView.selectedUniqueId=${faceGuideView.selectedUniqueId}, validFaces=${renderer.humanModel.fds.filter { it.isValid }.size}, kuruFaceDataList.size=${kuruFaceDataList.size}, clusteringFaceDataList.size=${clusteringFaceDataList.size}, validTrackIdList=$validTrackIdList, uniqueIdList=$uniqueIdList"

                // The timestamp is read when the emission is mapped, not when the frame was
                // rendered.
                FaceDataResult(
                    renderer.videoTimestamp,
                    kuruFaceDataList,
                    clusteringFaceDataList,
                    createCircleInfo(faceGuideView.selectedUniqueId)
                )
            }
    }

    /**
     * The three getters expose the subjects only as Observables, so callers cannot push values.
     */
    fun getTouchDistortionObservable(): Observable<Boolean> = touchDistortionSubject

    fun getRedoAvailableObservable(): Observable<Boolean> = redoAvailableSubject

    fun getUndoAvailableObservable(): Observable<Boolean> = undoAvailableSubject


    fun onTouchDown(event: MotionEvent): Boolean {
        return editCallback.videoRenderer().onTouchDownEvent(event)
    }


    fun onTouchMove(event: MotionEvent) {
        with(editCallback.videoRenderer()) {
            onTouchMove2(event)
        }
    }

    /**
     * The flags are read in a render-thread block queued after onTouchUp2, so they reflect the
     * finished stroke. They are emitted on whichever thread runs that block.
     */
    fun onTouchUp(event: MotionEvent) {
        editCallback.videoRenderer().onTouchUp2()
        editCallback.videoRenderer().runOnRenderThread {
            undoAvailableSubject.onNext(editCallback.videoRenderer().isUndoable())
            redoAvailableSubject.onNext(editCallback.videoRenderer().isRedoable())
            touchDistortionSubject.onNext(editCallback.videoRenderer().isTouchUpValid())
        }
    }

    fun renderOnce(): Maybe<Unit> {
        if (isFaceDataRequested) {
            return Maybe.empty()
        }
        isFaceDataRequested = true
        return Maybe.create { emitter ->
            with(editCallback.videoRenderer()) {
                // The render callback stays disabled here until reset re-enables it.
                detachClusteringWrapper()
                setRenderCallbackEnabled(false)
                queueRenderWithRefresh {
                    isFaceDataRequested = false
                    emitter.onSuccess(Unit)
                }
            }
        }
    }

    /**
     * The flags are read in a second queued block, after redoFaceDistortion has run.
     */
    fun commitAndRefresh() {
        editCallback.videoRenderer().queueRenderWithRefresh {
            editCallback.videoRenderer().redoFaceDistortion()
        }
        editCallback.videoRenderer().queueRenderWithRefresh {
            undoAvailableSubject.onNext(editCallback.videoRenderer().isUndoable())
            redoAvailableSubject.onNext(editCallback.videoRenderer().isRedoable())
        }
    }


    /**
     * The Single succeeds from a runOnRenderThread block posted after the queued id change.
     */
    fun setTouchRadiusSingle(index: Int): Single<Unit> = Single.create<Unit> { emitter ->
        editCallback.videoRenderer().queueRenderWithRefresh {
            editCallback.videoRenderer().setTouchDistortionActiveId(index)
        }
        editCallback.videoRenderer().runOnRenderThread {
            emitter.onSuccess(Unit)
        }
    }

    /**
     * Returns a screen radius right away while the brush size is queued. Example: surfaceWidth
     * 1080 and progress 0.5 give 1080 × 0.4 × 0.5 = 216.
     */
    fun calculateRadius(progress: Float): Float {
        with(editCallback.videoRenderer()) {
            queueRenderWithRefresh {
                setBrushSize(progress)
            }
            return surfaceWidth * 0.4f * progress
        }
    }

    /**
     * Calls undoFaceDistortion, then publishes the undo and redo flags from a later queued block.
     */
    fun finishTouchAndRefresh() {
        editCallback.videoRenderer().queueRenderWithRefresh {
            editCallback.videoRenderer().undoFaceDistortion()
        }
        editCallback.videoRenderer().queueRenderWithRefresh {
            undoAvailableSubject.onNext(editCallback.videoRenderer().isUndoable())
            redoAvailableSubject.onNext(editCallback.videoRenderer().isRedoable())
        }
    }

}
