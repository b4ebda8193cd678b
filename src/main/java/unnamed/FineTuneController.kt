/*
 * Drives the renderer's fine-tune brush mode and exposes its state through RxJava subjects.
 * onStart resets the renderer to point mode with highlighting off and drops earlier subscriptions.
 * onStop turns the makeup fine-tune flag back on, queues the default brush values, and subscribes
 * to render updates so that undo and redo availability is republished. Brush animation events from
 * the engine bridge start and stop repeated rendering, and release detaches that listener and
 * disposes all subscriptions.
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.config.DebugProperty
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.controller.FineTuneMode
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.subjects.BehaviorSubject as we0
import io.reactivex.functions.Consumer as qa2
import com.linecorp.kuru.attribute.Releasable as Releasable2

class FineTuneController(
    renderer: ImageEditRenderer,
    private val kuruEngineEventBridge: EngineEventHandler
) : BaseImageController(renderer), Releasable2 {

    /**
     * BehaviorSubjects replay their latest value to new subscribers, so each of these starts out
     * as false.
     */
    private val brushSubject = we0.createDefault(false)

    private val undoableSubject = we0.createDefault(false)
    private val redoableSubject = we0.createDefault(false)

    private val disposables = c82()
    class BrushEventListener(
        private val renderer: ImageEditRenderer
    ) : EventHandler2 {

        override fun isNameForMe(name: String): Boolean {
            return name == "brush"
        }

        // Only the two animation args do anything, and any other arg is ignored. While the brush
        // animates, frames repeat at the debug gallery frame rate.
        override fun onEvent(arg: String) {
            when (arg) {
                "animation.start" -> {
                    renderer.startRepeatRender(DebugProperty.galleryFps)
                }
                "animation.end" -> {
                    renderer.stopRepeatRender()
                }
            }
        }

        override fun apply(name: String, arg: String): String {
            return ""
        }
    }

    private val brushListener =
        BrushEventListener(renderer)

    init {
        kuruEngineEventBridge.addListener(brushListener)
    }
    override fun release() {
        kuruEngineEventBridge.removeListener(brushListener)
        disposables.dispose()
    }

    private var pendingIndex = -1
    private var fineTuneMode = FineTuneMode.POINT

    private var brushSize = 0.3f

    private var brushFeather = 0.5f

    private val voidEventSubject = we0.createDefault(VoidType.I)


    override fun onStart() {
        pendingIndex = -1
        brushSubject.onNext(false)
        // clear disposes the subscriptions made by the previous onStop but keeps the container
        // usable, unlike dispose in release.
        disposables.clear()
        renderer.renderParam.editMakeupFineTuneOn = false
        setFineTuneMode(FineTuneMode.POINT)
        setHighlightBrush(false)
        renderContent()
    }

    override fun onStop() {
        renderer.renderParam.editMakeupFineTuneOn = true
        setHighlightBrush(true)
        setFineTuneMode(FineTuneMode.POINT)
        brushSize = 0.3f
        brushFeather = 0.5f
        // The chain calls are queued as render tasks. Feather is sent inverted, so the default 0.5
        // is sent as 0.5 and 0.2 would be sent as 0.8.
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setBrushSize(brushSize)
            renderer.filterChainKuru.chain.setBrushFeather(1 - brushFeather)
        }

        renderer.updateSignal.subscribe(qa2 {
            publishUndoRedoState(it)
        }, { Logger5.logError(it) }).addToDisposables(disposables)

        // The brush flag becomes true only when createModel emits, and the mapped value itself is
        // discarded.
        createModel().map { brushSubject.onNext(true) }
            .subscribe().addToDisposables(disposables)
    }


    /**
     * The emitted value is ignored, and availability is read from the chain again on each update.
     */
    private fun publishUndoRedoState(it: VoidType?) {
        undoableSubject.onNext(canUndo())
        redoableSubject.onNext(canRedo())
    }

    fun canRedo() = renderer.filterChainKuru.chain.isRedoable()
    fun canUndo() = renderer.filterChainKuru.chain.isUndoable()

    fun setFineTuneMode(fineTuneMode: FineTuneMode) {
        this.fineTuneMode = fineTuneMode
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setFineTuneMode(fineTuneMode.kuruValue)
        }
        renderer.requestRender()
    }

    private fun setHighlightBrush(flag: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setShowHighlightBrush(flag)
        }
    }

    companion object {}

}
