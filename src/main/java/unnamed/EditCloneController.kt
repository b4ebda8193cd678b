/*
 * Toggles the renderer's clone-edit flag and mirrors whether the filter chain can undo or redo
 * clone steps into two BehaviorSubjects. onStart resets both flags to false and queues switching
 * editCloneOn off on the renderer. onStop queues switching it on, subscribes to render updates and
 * clone events, and sets a curve from the preview width. release only disposes the two
 * subscriptions.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.subjects.BehaviorSubject as we0

class EditCloneController(
    renderer: ImageEditRenderer,
    private val editableLayerItemManager: StampEditController
) : BaseImageController(renderer), EditLifecycle {

    /**
     * Seeded with false so a subscriber sees a value at once, before any render update arrives.
     */
    private val undoableSubject: we0<Boolean> = we0.createDefault(false)
    private val redoableSubject: we0<Boolean> = we0.createDefault(false)
    /**
     * Created with no default, so subscribers get only clone events emitted after they subscribe.
     */
    private val cloneEventSubject: we0<CloneEvent> = we0.create()
    private var undoRedoSubscription: ix2? = null
    private var cloneEventSubscription: ix2? = null

    override fun onStart() {
        undoableSubject.onNext(false)
        redoableSubject.onNext(false)

        renderer.enqueueRenderTask {
            disableEditClone()
        }
    }

    override fun release() {
        undoRedoSubscription?.dispose()
        cloneEventSubscription?.dispose()
    }

    override fun onStop() {
        renderer.enqueueRenderTask {
            enableEditClone()
        }

        // Any earlier subscription is disposed first, so calling onStop again does not stack
        // duplicate listeners.
        undoRedoSubscription?.dispose()
        undoRedoSubscription = renderer.updateSignal.subscribe({
            val undoable = renderer.filterChainKuru.chain.isCloneUndoable()
            val redoable = renderer.filterChainKuru.chain.isCloneRedoable()

            undoableSubject.onNext(undoable)
            redoableSubject.onNext(redoable)
        }, {
            Logger5.logError(it)
        })

        cloneEventSubscription?.dispose()
        cloneEventSubscription = editableLayerItemManager.eventStream
            .filter { it is CloneEvent }
            .subscribe({
                cloneEventSubject.onNext(it as CloneEvent)
            }, {
                Logger5.logError(it)
            })

        // Both curve values scale with preview width; a 1000-wide preview gives 20 and 140.
        setCurve(renderer.previewSize.width * 0.02f, renderer.previewSize.width * 0.14f)
    }

    private fun disableEditClone() {
        renderer.renderParam.editCloneOn = false
    }

    private fun enableEditClone() {
        renderer.renderParam.editCloneOn = true
    }

    companion object {

    }
}
