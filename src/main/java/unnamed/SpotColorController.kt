/*
 * Connects a spot-color editing mode to the renderer and the engine's event bridge, and publishes
 * undo/redo availability through two BehaviorSubjects. onStart and onStop each reset both flags to
 * false and queue a render task that sets renderParam.editSpotColorOn. onStop also registers the
 * event listener and subscribes to the renderer's update signal, which refreshes the flags from
 * the filter chain. release disposes that subscription.
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.subjects.BehaviorSubject as we0

class SpotColorController(
    renderer: ImageEditRenderer,
    private val kuruEngineEventBridge: EngineEventHandler
) : BaseImageController(renderer), EditLifecycle {
    class SpotColorEvent(event: String) : EventBase(event)

    companion object

    private val getEventSubject: PublishSubject<SpotColorEvent> =
        PublishSubject.create()

    override fun release() {
        disposable?.dispose()
    }

    private var disposable: ix2? = null
    /**
     * BehaviorSubjects hand their latest value to each new subscriber, starting with false.
     */
    private val redoableSubject = we0.createDefault(false)
    private val undoableSubject = we0.createDefault(false)

    override fun onStart() {
        kuruEngineEventBridge.removeListener(spotColorListener)
        redoableSubject.onNext(false)
        undoableSubject.onNext(false)
        // The flag is changed through a render task rather than directly, so the change is applied
        // on the renderer's own queue.
        renderer.enqueueRenderTask(this::disableSpotColorEdit)
    }

    override fun onStop() {
        kuruEngineEventBridge.addListener(spotColorListener)

        redoableSubject.onNext(false)
        undoableSubject.onNext(false)
        // The old subscription is disposed before subscribing again, so repeated onStop calls keep
        // at most one.
        disposable?.dispose()
        disposable = renderer.updateSignal.subscribe(this::updateUndoRedoState)
        // Both values scale with preview width; at width 1000 this is setCurve(40, 300).
        setCurve(renderer.previewSize.width * 0.04f, renderer.previewSize.width * 0.3f)
        renderer.enqueueRenderTask(this::enableSpotColorEdit)
    }


    private val spotColorListener = object : EventHandler2 {
        override fun isNameForMe(name: String): Boolean {
            return name == "spotcolor"
        }

        override fun onEvent(arg: String) {
            // Only arguments containing "empty" are forwarded, and other spotcolor events are
            // dropped.
            if (arg.contains("empty")) {
                getEventSubject.onNext(SpotColorEvent(arg))
            }
        }

        override fun apply(name: String, arg: String): String {
            return ""
        }
    }

    private fun enableSpotColorEdit() {
        renderer.renderParam.editSpotColorOn = true
    }

    private fun disableSpotColorEdit() {
        renderer.renderParam.editSpotColorOn = false
    }

    private fun updateUndoRedoState(type: VoidType?) {
        val isUndoable: Boolean = renderer.filterChainKuru.chain.isSpotColorUndoable
        val isRedoable: Boolean = renderer.filterChainKuru.chain.isSpotColorRedoable

        undoableSubject.onNext(isUndoable)
        redoableSubject.onNext(isRedoable)
    }

    abstract class EventBase(private val eventName: String)
}
