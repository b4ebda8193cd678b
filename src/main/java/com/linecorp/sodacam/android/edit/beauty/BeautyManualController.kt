/*
 * Drives a renderer's manual beauty retouch mode and mirrors its state into subjects that
 * observers read. beautyManualOn must run first: it resets the undo/redo flags, subscribes to
 * frame events, registers the brush listener and turns retouch on; disableBeautyManual reverses
 * all of that and disposes the subscription. Undo/redo availability combines the renderer's own
 * history with the controller's undoStack and redoStack, so each emitted flag is true when either
 * side can step. Renderer changes are queued with runOnRenderThread and followed by requestRender
 * or runAfterRender, so dependent work runs after a frame.
 */
package com.linecorp.sodacam.android.edit.beauty

import com.linecorp.kuru.wrapper.AppKuruEventListener
import com.linecorp.sodacam.android.beauty.RetouchEditType
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.fendezo.common.beauty.domain.model.Beauty
import com.linecorp.sodacam.android.utils.addTo
import unnamed.HistoryItem
import io.reactivex.Single as a15
import io.reactivex.subjects.BehaviorSubject as fv
import io.reactivex.disposables.CompositeDisposable as lo0
import java.util.Stack

class BeautyManualController {

    /** Edit type currently selected on the renderer. */
    var currentEditType: RetouchEditType = RetouchEditType.NONE
        private set

    // RxJava subjects
    val editTypeSubject : fv<Pair<Boolean, RetouchEditType>> = fv.create()
    /**
     * Starts false, becomes true once the first frame after beautyManualOn completes, and goes
     * false again in disableBeautyManual.
     */
    val retouchEnabled : fv<Boolean> = fv.createDefault(false)
    val redoEnabledSubject: fv<Boolean> = fv.createDefault(false)
    val undoEnabledSubject: fv<Boolean> = fv.createDefault(false)

    // Undo / Redo stacks
    val undoStack = Stack<HistoryItem>()
    val redoStack = Stack<HistoryItem>()

    /**
     * Every renderer call goes through this chain; while it is null most methods return without
     * doing anything.
     */
    var renderLayout: EditRenderLayout? = null

    /**
     * Holds the frame-event subscription made in beautyManualOn until disableBeautyManual disposes
     * it.
     */
    private val disposables = lo0()

    // Passes the renderer's brush animation events on to the layout.
    private val brushListener = object : AppKuruEventListener {
        // Only events whose name begins with "brush", in any letter case, reach processEvent.
        override fun isNameForMe(name: String) = name.startsWith("brush", ignoreCase = true)
        override fun processEvent(name: String, parameter: String?) {
            // Other parameter values, including null, are ignored.
            when (parameter) {
                "animation.start" -> renderLayout!!.setBrushAnimating(true)
                "animation.end" -> renderLayout!!.setBrushAnimating(false)
            }
        }
        override fun apply(name: String, arg: String): String = ""
    }

    companion object


    /** Sets full mask strength for every edit type that uses one. */
    private fun applyMaskStrengths() {
        // Returns early when no renderer is attached, so none of the setKuruValue calls run.
        renderLayout?.renderView?.renderer ?: return
        for (editType in RetouchEditType.values()) {
            if (editType.useMaskStrength) {
                // Mask strength is fixed at 1 here; applyAuto calls this before setting its own
                // per-type strengths.
                setKuruValue(editType.kuruValue, 1f, true)
            }
        }
    }

    fun getRendererEditType(): RetouchEditType {
        // -1 is passed to RetouchEditType.of when no renderer is attached.
        val editTypeValue = renderLayout?.renderView?.renderer?.retouchEditType ?: -1
        return RetouchEditType.of(editTypeValue)
    }


    /**
     * Build a query string of the given beauty items.
     * Only types that are supported by the current renderer are included.
     */
    fun buildBeautyQuery(beautyList: List<Beauty>): String {
        // Example: for items with keyNames a and b where only b is supported, the result is
        // "NBP_SM:b=1"; with none supported, or with no renderer attached, it is an empty string
        // rather than a bare prefix.
        val params = beautyList
            .filter { isTypeSupported(RetouchEditType.find(it.keyName).kuruValue) }
            .map { "${it.keyName}=1" }
            .let { if (it.isNotEmpty()) it.joinToString("&") else "" }

        return if (params.isNotEmpty()) "NBP_SM:$params" else ""
    }

    /** Check whether a given edit type is supported by the current renderer. */
    fun isTypeSupported(editType: Int): Boolean {
        return renderLayout?.renderView?.renderer?.isTypeSupported(editType) ?: false
    }

    /** Register the undo/redo state listener on the renderer */
    fun registerHistoryListener() {
        // Without a renderer no listener is set, so the flags change only through the stack
        // methods and frame events.
        val renderer = renderLayout?.renderView?.renderer ?: return
        renderer.setOnHistoryChangedListener {
            currentEditType = getRendererEditType()
            // Either history counts: the flag stays true while the renderer can undo or undoStack
            // holds items.
            undoEnabledSubject.onNext(renderer.canUndo() || !undoStack.isEmpty())
            redoEnabledSubject.onNext(renderer.canRedo() || !redoStack.isEmpty())
        }
    }

    /**
     * Undo the renderer's last step, then emit the resulting edit type.
     * @param afterEdit callback to run after the edit type was emitted
     */
    fun applyEditTypeWithCallback(afterEdit: Runnable) {
        val renderer = renderLayout?.renderView?.renderer ?: return
        // The undo and the flag updates run on the render thread; undoEditType is read only in
        // runAfterRender, once a frame has been drawn after the undo.
        renderer.runOnRenderThread {
            renderer.undo()
            undoEnabledSubject.onNext(renderer.canUndo() || !undoStack.isEmpty())
            redoEnabledSubject.onNext(renderer.canRedo() || !redoStack.isEmpty())
        }
        renderer.runAfterRender {
            editTypeSubject.onNext(false to RetouchEditType.of(renderer.undoEditType))
            afterEdit.run()
        }
    }

    /**
     * Enable beauty manual mode: track the undo/redo state, listen for brush
     * events and turn retouch on in the renderer.
     */
    fun beautyManualOn() : a15<Unit> {
        // Flags are set false first, then recomputed after every frame from both histories.
        renderLayout?.let { renderLayout ->
            redoEnabledSubject.onNext(false)
            undoEnabledSubject.onNext(false)
            renderLayout.frameRenderEvent.subscribe {
                redoEnabledSubject.onNext(renderLayout.renderView.renderer.canRedo() || !redoStack.isEmpty())
                undoEnabledSubject.onNext(renderLayout.renderView.renderer.canUndo() || !undoStack.isEmpty())
            }.addTo(disposables)
        }
        renderLayout?.renderView?.editRenderer?.addKuruEventListener2(brushListener)
        renderLayout?.onBeautyManualStarted()
        // Success is signalled only after a frame rendered with retouch on, once mask strengths
        // are set and retouchEnabled has emitted true.
        return a15.create { emitter ->
            renderLayout?.renderView?.renderer?.let { renderer ->
                // Enable retouch engine
                renderer.renderParams?.retouchOn = true
                renderer.renderParams?.editSkinOn = true
                renderer.updateRenderParams()
                currentEditType = RetouchEditType.NONE
                renderer.runAfterRender {
                    applyMaskStrengths()
                    retouchEnabled.onNext(true)
                    emitter.onSuccess(Unit)
                }
            }
        }
    }



    // -------------------------------------------------------------------------
    // Undo / Redo
    // -------------------------------------------------------------------------

    fun redo(): HistoryItem {
        // redoStack must not be empty, since Stack.pop throws EmptyStackException; undo is enabled
        // unconditionally because the popped item now sits on undoStack.
        val lastItem = redoStack.pop()
        undoStack.push(lastItem)
        undoEnabledSubject.onNext(true)
        redoEnabledSubject.onNext(!redoStack.isEmpty())
        return lastItem
    }

    fun undo(): HistoryItem {
        // undoStack must not be empty, since Stack.pop throws EmptyStackException; redo is enabled
        // unconditionally because the item now sits on redoStack.
        val lastItem = undoStack.pop()
        redoStack.push(lastItem)
        undoEnabledSubject.onNext(!undoStack.isEmpty())
        redoEnabledSubject.onNext(true)
        return lastItem
    }

    /** Clear the renderer's history, then refresh the undo/redo state. */
    fun commitChanges() {
        // Only the renderer's history is cleared; the flags computed afterwards can still be true
        // because undoStack and redoStack are left untouched.
        val renderer = renderLayout?.renderView?.renderer ?: return
        renderer.runOnRenderThread {
            renderer.clearHistory()
        }
        renderer.runAfterRender {
            undoEnabledSubject.onNext(renderer.canUndo() || !undoStack.isEmpty())
            redoEnabledSubject.onNext(renderer.canRedo() || !redoStack.isEmpty())
        }
    }

    // -------------------------------------------------------------------------
    // Auto mode
    // -------------------------------------------------------------------------

    fun applyAuto() {
        val renderer = renderLayout?.renderView?.renderer ?: return
        // Mask strengths are set to 1 before the per-type strengths from retouchAutoList, then the
        // result is committed and the type becomes AUTO, all within one render-thread task.
        renderer.runOnRenderThread {
            applyMaskStrengths()
            RetouchEditType.retouchAutoList().forEach { (type, strength) ->
                setKuruValue(type.kuruValue, strength, false)
            }
            renderer.commitAutoRetouch()
            currentEditType = RetouchEditType.AUTO
        }
        renderer.requestRender()
    }

    // -------------------------------------------------------------------------
    // Undo / Redo stack helpers
    // -------------------------------------------------------------------------

    /** Push a [HistoryItem] onto the undo stack and clear the redo stack. */
    fun pushHistory(item: HistoryItem) {
        // A new entry removes any redo path, so redoStack is cleared and redo disabled.
        undoStack.push(item)
        redoStack.clear()
        undoEnabledSubject.onNext(true)
        redoEnabledSubject.onNext(false)
    }

    // -------------------------------------------------------------------------
    // Slider value dispatch
    // -------------------------------------------------------------------------

    /**
     * Set a kuru control value on the renderer.
     *
     * @param kuruValue      Kuru value of a [RetouchEditType]
     * @param value          Value to set
     * @param isMaskStrength True when [value] is a mask strength
     */
    fun setKuruValue(kuruValue: Int, value: Float, isMaskStrength: Boolean) {
        // Does nothing when no renderer is attached.
        renderLayout?.renderView?.renderer?.setKuruValue(kuruValue, value, isMaskStrength)
    }

    fun setIntensity(value: Float) {
        val renderer = renderLayout?.renderView?.renderer ?: run {
            return
        }
        // Same pattern as the setters below: queue the change on the render thread, then request a
        // frame so it shows.
        renderer.runOnRenderThread { renderer.setIntensity(value) }
        renderer.requestRender()
    }


    fun applyEditType(targetType: RetouchEditType) {
        // NONE changes nothing on the renderer; AUTO goes through applyAuto instead of
        // selectEditType.
        if (targetType.isNone) return // Skip if NONE is selected.

        if (targetType.isAuto) {
            applyAuto()
        } else {
            renderLayout?.renderView?.renderer?.let { renderer ->
                renderer.runOnRenderThread { renderer.selectEditType(targetType.kuruValue) }
                renderer.requestRender()
            }
        }
    }

    fun setSmoothness(value: Float) {
        renderLayout?.renderView?.renderer?.let { renderer ->
            renderer.runOnRenderThread { renderer.setSmoothness(value) }
            renderer.requestRender()
        }
    }

    fun setTone(value: Float) {
        renderLayout?.renderView?.renderer?.let { renderer ->
            renderer.runOnRenderThread { renderer.setTone(value) }
            renderer.requestRender()
        }
    }

    fun setBrightness(value: Float) {
        renderLayout?.renderView?.renderer?.let { renderer ->
            renderer.runOnRenderThread { renderer.setBrightness(value) }
            renderer.requestRender()
        }
    }

    fun resetBeauty() {
        renderLayout?.renderView?.renderer?.let { renderer ->
            renderer.runOnRenderThread { renderer.resetRetouch() }
            renderer.requestRender()
        }
    }

    fun setRendererOn(flag: Boolean) {
        renderLayout?.renderView?.renderer?.let { renderer ->
            renderer.runOnRenderThread { renderer.setRendererOn(flag) }
            renderer.requestRender()
        }
    }

    fun enableEditType(afterEdit: Runnable) {
        val renderer = renderLayout?.renderView?.renderer ?: return
        renderer.runOnRenderThread {
            // Mirror of applyEditTypeWithCallback: redo on the render thread, then after the next
            // render emit true with redoEditType and run afterEdit.
            renderer.redo()
            undoEnabledSubject.onNext(renderer.canUndo() || !undoStack.isEmpty())
            redoEnabledSubject.onNext(renderer.canRedo() || !redoStack.isEmpty())
        }

        renderer.runAfterRender {
            editTypeSubject.onNext(true to RetouchEditType.of(renderer.redoEditType))
            afterEdit.run()
        }
    }

    /**
     * Disable beauty manual mode: clear history, free resources.
     */
    fun disableBeautyManual() {
        // App-side history is dropped even without a renderer; the renderer's history is cleared
        // through commitChanges only when one is attached.
        undoStack.clear()
        redoStack.clear()
        renderLayout?.renderView?.renderer?.let { renderer ->
            renderer.renderParams?.retouchOn = false
            renderer.renderParams?.editSkinOn = false
            renderer.updateRenderParams()
            retouchEnabled.onNext(false)
            commitChanges()
        }
        // Disposing stops the per-frame flag updates; the brush listener is removed afterwards.
        disposables.clear()
        renderLayout?.renderView?.editRenderer?.removeKuruEventListener2(brushListener)
    }
}
