/*
 * Controls draw-shape editing on a renderer. onStop turns the draw-shape flag on inside the render
 * thread. It then mirrors the edit chain's undo and redo availability into two subjects whenever
 * the renderer reports a change, and caches the latest DrawShapeEvent from the layer manager.
 * onStart publishes false for both flags, clears subscriptions, turns the flag off on the render
 * thread and requests a redraw.
 */
package unnamed

import unnamed.LayerEvent as BaseEvent
import com.linecorp.kuru.VoidType
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.AbstractEditableLayerController as EditableLayerBase
import unnamed.StampEditController as LayerItemManager
import unnamed.DrawShapesEvent as DrawShapeEvent
import io.reactivex.disposables.CompositeDisposable as Disposables

class DrawShapeController(renderer: EffectRenderer, editableLayerItemManager: LayerItemManager) : EditableLayerBase(renderer, editableLayerItemManager), ControllerLifecycle {
    private val undoableSubject = PublishSubject.create<Boolean>()
    private val redoableSubject = PublishSubject.create<Boolean>()
    private var drawShapeDisposable: Disposable? = null
    private var undoDisposable: Disposable? = null
    /**
     * A BehaviorSubject, so a late subscriber still receives the most recent draw-shape event.
     */
    private val drawShapeSubject = BehaviorSubject.create<DrawShapeEvent>()
    private val subscriptions: Disposables = Disposables()
    private var lastKey = ""

    private fun logError(e: Throwable) {
        Logger5.logError(e)
    }

    private fun logUndoError(e: Throwable) {
        Logger5.logError(e)
    }

    private fun emitUndoState(type: VoidType) {
        // Both flags are read fresh from the edit chain on every change; the VoidType payload only
        // triggers the read.
        val drawShapeUndoable = renderer.filterChainKuru.chain.isDrawShapeUndoable()
        val drawShapeRedoable = renderer.filterChainKuru.chain.isDrawShapeRedoable()
        undoableSubject.onNext(drawShapeUndoable)
        redoableSubject.onNext(drawShapeRedoable)
    }

    private fun isDrawShapeEvent(event: Any): Boolean {
        return event is DrawShapeEvent
    }

    private fun storeDrawShapeEvent(event: Any) {
        drawShapeSubject.onNext(event as DrawShapeEvent)
    }

    override fun release() {
    }

    override fun onStop() {
        renderer.runOnRenderThread {
            renderer.renderParam.drawShapeOn = true
        }

        // Each earlier subscription is disposed before it is replaced, so calling onStop again does
        // not double the emissions.
        undoDisposable?.dispose()
        undoDisposable = renderer.updateSignal
            .subscribe({
                emitUndoState(it)
            }, {
                logUndoError(it)
            })

        drawShapeDisposable?.dispose()
        drawShapeDisposable = editableLayerItemManager.eventStream
            .filter { isDrawShapeEvent(it) }
            .subscribe({ storeDrawShapeEvent(it) }, { logError(it) })

        // Requests a frame so the new draw-shape state is rendered.
        renderer.requestRender()
    }

    override fun onStart() {
        undoableSubject.onNext(false)
        redoableSubject.onNext(false)
        subscriptions.clear()
        undoDisposable?.dispose()
        drawShapeDisposable?.dispose()
        renderer.runOnRenderThread {
            renderer.renderParam.drawShapeOn = false
        }
        renderer.requestRender()
        release()
    }
}
