/*
 * Runs a "firm" image-editing mode in auto and manual variants on top of StickerSlideController's
 * touch handling. Public calls queue work with enqueueRenderTask and then call requestRender, so
 * renderParam flags, listener registration and filter-chain actions all run on the renderer's task
 * queue. Undo and redo availability live in two we0 (BehaviorSubject) values: starting a mode
 * clears them, and each renderer update signal refreshes them from the filter chain. In auto mode,
 * an inner listener on the engine event bridge turns Async progress events into repeated rendering
 * and progressSubject emissions.
 */
package com.fendezo.baobab.editor.image.controller

import android.view.MotionEvent

import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.config.DebugProperty

import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow

import unnamed.EngineEventHandler
import unnamed.EventHandler2
import unnamed.FaceDetectEventHandler
import unnamed.GeometryUtils
import unnamed.ImageEditRenderer
import com.linecorp.kuru.attribute.Releasable as Releasable2
import unnamed.StickerSlideController
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a
import io.reactivex.subjects.BehaviorSubject as we0
import unnamed.DensityUtils

class ImageFirmController(
    renderer: ImageEditRenderer,
    private val faceDetectManager: FaceDetectEventHandler,
    kuruEngineEventBridge: EngineEventHandler
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {

    /**
     * Created with false, so a collector of redoableFlow or undoableFlow gets false before any
     * render has refreshed it.
     */
    private val redoableSubject: we0<Boolean> =
        we0.createDefault(false)
    private val undoableSubject: we0<Boolean> =
        we0.createDefault(false)

    /**
     * Emits (event name, arg) pairs only for UpdateProgress and HideProgress; as a PublishSubject
     * it gives late subscribers nothing earlier.
     */
    val progressSubject: PublishSubject<Pair<String, String>> = PublishSubject.create<Pair<String, String>>()

    /**
     * One instance is kept so that addListener and removeListener always act on the same object.
     */
    private val asyncListener = AsyncListener(renderer, this)

    // Each render pass refreshes the undo/redo availability of the firm chain.
    suspend fun getDrawnNotifier(): Flow<Unit> =
        flow {
            // Collecting this flow keeps the refresh running; it emits nothing itself.
            renderer.updateSignal.asFlow().collect { publishUndoRedoState() }
        }

    val redoableFlow: Flow<Boolean>
        get() = redoableSubject.asFlow()

    val undoableFlow: Flow<Boolean>
        get() = undoableSubject.asFlow()

    override fun release() {}

    /**
     * The mode is switched off on the render queue, while both availability values drop to false
     * right away on the caller's thread.
     */
    override fun onStart() {
        renderer.enqueueRenderTask { disableFirmListener() }
        redoableSubject.onNext(false)
        undoableSubject.onNext(false)
    }

    override fun onTouchCancel() {
        super.onTouchCancel()
        renderer.requestRender()
    }

    /**
     * A redraw is asked for only when the base class consumed the touch.
     */
    override fun onTouchDown(event: MotionEvent): Boolean {
        val result = super.onTouchDown(event)
        if (result) {
            renderer.requestRender()
        }
        return result
    }

    override fun onTouchMove(event: MotionEvent): Boolean {
        val result = super.onTouchMove(event)
        if (result) {
            renderer.requestRender()
        }
        return result
    }

    /**
     * Like the four methods after it, this queues one filter-chain call and then asks for a render
     * pass to follow.
     */
    fun cancelAutoFirm() {
        renderer.enqueueRenderTask { cancelAutoFirmTask() }
        renderer.requestRender()
    }

    fun setAutoFirmStrength(value: Float) {
        renderer.enqueueRenderTask { applyAutoFirmStrength(value) }
        renderer.requestRender()
    }

    fun redoFirm() {
        renderer.enqueueRenderTask { redoFirmAction() }
        renderer.requestRender()
    }

    fun retryAutoFirm() {
        renderer.enqueueRenderTask { retryAutoFirmAction() }
        renderer.requestRender()
    }

    fun undoFirm() {
        renderer.enqueueRenderTask { undoFirmAction() }
        renderer.requestRender()
    }

    /**
     * The base touch-up runs at once, but the Single is lazy: only on subscription does it request
     * a render whose postRenderTask emits success.
     */
    fun flushOnTouch(e: MotionEvent): m8a<VoidType> {
        super.onTouchUp(e)
        return m8a.create<VoidType> { emitter -> flushThenEmit(emitter) }
    }

    /**
     * Reads both flags from the same chain object on each update signal.
     */
    private fun publishUndoRedoState() {
        undoableSubject.onNext(renderer.filterChainKuru.chain.isUndoableFirm)
        redoableSubject.onNext(renderer.filterChainKuru.chain.isRedoableFirm)
    }

    /**
     * Each of these three toggles leaves at most one of editFirmAutoOn and editFirmManualOn true,
     * and only the auto mode keeps asyncListener registered.
     */
    private fun enableAutoFirmListener() {
        kuruEngineEventBridge.addListener(asyncListener)
        renderer.renderParam.editFirmManualOn = false
        renderer.renderParam.editFirmAutoOn = true
    }

    private fun disableFirmListener() {
        kuruEngineEventBridge.removeListener(asyncListener)
        renderer.renderParam.editFirmAutoOn = false
        renderer.renderParam.editFirmManualOn = false
    }

    private fun enableManualFirmListener() {
        kuruEngineEventBridge.removeListener(asyncListener)
        renderer.renderParam.editFirmAutoOn = false
        renderer.renderParam.editFirmManualOn = true
    }

    private fun cancelAutoFirmTask() {
        renderer.filterChainKuru.chain.cancelAutoFirm()
    }

    private fun applyAutoFirmStrength(strength: Float) {
        renderer.filterChainKuru.chain.setAutoFirmStrength(strength)
    }

    private fun redoFirmAction() {
        renderer.filterChainKuru.chain.redoFirm()
    }

    private fun retryAutoFirmAction() {
        renderer.filterChainKuru.chain.retryAutoFirm()
    }

    private fun undoFirmAction() {
        renderer.filterChainKuru.chain.undoFirm()
    }

    private fun flushThenEmit(emitter: s8a<VoidType>) {
        renderer.requestRender(postRenderTask = { emitSuccess(emitter) })
    }

    private fun emitSuccess(emitter: s8a<VoidType>) {
        emitter.onSuccess(VoidType.I)
    }

    private fun applyFirmBrushSize(after: () -> Unit) {
        // Sizes are sent as fractions of the preview width; if dpToPx(100) gave 300 px on a 1000
        // px wide preview, the maximum would be 0.3. A zero width gives an infinite float.
        val factorWidth = maxBrushSize.toFloat() / renderer.previewSize.width.toFloat()
        val minWidth = minBrushSize.toFloat() / renderer.previewSize.width.toFloat()
        renderer.filterChainKuru.chain.setFirmBrushMinMaxSize(minWidth, factorWidth)
        // Unlike the chain, the curve gets the sizes in pixels.
        setCurve(minBrushSize.toFloat(), maxBrushSize.toFloat())
        after()
    }

    /**
     * The chain gets the raw scale, while the caller gets the curve-mapped value back.
     */
    fun setFirmBrushScale(scale: Float): Float {
        renderer.filterChainKuru.chain.setFirmBrushScale(scale)
        return applyCurve(scale)
    }

    /**
     * With showProgress false, after runs at once on the caller's thread, possibly before the
     * queued enable task has run.
     */
    fun startAutoFirm(showProgress: Boolean, after: () -> Unit) {
        undoableSubject.onNext(false)
        redoableSubject.onNext(false)
        renderer.enqueueRenderTask { enableAutoFirmListener() }
        if (showProgress) {
            renderer.requestRender({ runAfter(after) })
        } else {
            after()
        }
    }

    private fun runAfter(after: () -> Unit) {
        after()
    }

    /**
     * Always waits for a render callback, then sets brush sizes before calling after.
     */
    fun startManualFirm(after: () -> Unit) {
        undoableSubject.onNext(false)
        redoableSubject.onNext(false)
        renderer.enqueueRenderTask { enableManualFirmListener() }
        renderer.requestRender({ applyFirmBrushSize(after) })
    }

    private class AsyncListener(
        private val renderer: ImageEditRenderer,
        private val controller: ImageFirmController
    ) : EventHandler2 {
        /**
         * Stays empty until a name matches, so onEvent does nothing before then.
         */
        private var currentEvent = ""

        /**
         * Accepting a name also records it for the following onEvent call.
         */
        override fun isNameForMe(name: String): Boolean {
            val isNameForMe = "Async.UpdateProgress" == name ||
                    "Async.HideProgress" == name ||
                    "Async.ShowProgress" == name
            if (isNameForMe) {
                this.currentEvent = name
            }
            return isNameForMe
        }

        /**
         * ShowProgress sends nothing on progressSubject; it only forces rendering at galleryFps
         * until HideProgress stops it.
         */
        override fun onEvent(arg: String) {
            when (this.currentEvent) {
                "Async.ShowProgress" -> {
                    renderer.setForceRender(true)
                    renderer.startRepeatRender(DebugProperty.galleryFps)
                }
                "Async.UpdateProgress" -> controller.progressSubject.onNext(
                    Pair(
                        "Async.UpdateProgress",
                        arg
                    )
                )
                "Async.HideProgress" -> {
                    controller.progressSubject.onNext(Pair("Async.HideProgress", arg))
                    renderer.setForceRender(false)
                    renderer.stopRepeatRender()
                }
            }
        }

        /**
         * Every name is answered with an empty string.
         */
        override fun apply(name: String, arg: String) = ""
    }

    companion object {
        /**
         * Converted from dp once for the class and shared by all instances.
         */
        private val maxBrushSize = DensityUtils.dpToPx(100.0f)
        private val minBrushSize = DensityUtils.dpToPx(23.0f)
    }
}
