/*
 * Drives the body-proportion edit on the shared renderer. Each edit, undo or redo is queued on the
 * render thread, then followed by a render request. Edits that change the result call
 * refreshState, which republishes the changed flag and the per-distortion flags from the chain's
 * used-distortion bitmask. onEnter must run before editing: it turns the proportion edit status on
 * and subscribes to renderer changes for undo and redo availability. onExit clears the proportion
 * and turns the status off, and release disposes the subscriptions.
 */
package com.fendezo.baobab.editor.image.controller

import android.graphics.Bitmap
import android.view.MotionEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.DispatcherProvider as MainDispatcher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ImageProportionController(renderer: EffectRenderer) : BaseImageController(renderer), ControllerLifecycle {
    companion object

    private var subscription: Disposable? = null
    private val disposables = CompositeDisposable()

    /**
     * Undo and redo availability are refreshed from the chain on every renderer change while the
     * subscription made in onEnter is alive.
     */
    private val undoableFlag = MutableStateFlow(false)
    private val undoableFlow: StateFlow<Boolean> = undoableFlag.asStateFlow()

    private val redoableFlag = MutableStateFlow(false)
    private val redoableFlow: StateFlow<Boolean> = redoableFlag.asStateFlow()

    private val changeEvents: PublishSubject<Unit> = PublishSubject.create()

    /**
     * True once any distortion is in use or proportion undo history exists, and reset to false by
     * onEnter.
     */
    private val changedFlag = MutableStateFlow(false)
    private val changedFlow: StateFlow<Boolean> = changedFlag.asStateFlow()

    /**
     * Holds three entries, one per low bit of the used-distortions mask, all false at first.
     */
    private var distortionFlags = mutableListOf<Boolean>().apply {
        repeat(3) {
            add(false)
        }
    }
    /**
     * Emits a copy of the flag list, so later changes to distortionFlags never alter a list
     * already handed to subscribers.
     */
    private val distortionStates =
        BehaviorSubject.createDefault(distortionFlags.toList())

    /** The used-distortion flags (one per proportion, in list order) as they change. */
    val distortionFlagsSubject: BehaviorSubject<List<Boolean>> get() = distortionStates

    /**
     * Starts at 1 and is reset to 0 by onExit.
     */
    private var proportionMode = 1

    /**
     * The engine reports the body count as a float, with -1 meaning no count yet. Any other value
     * is used as an index into BodyCountType, with two or more giving MANY.
     */
    private fun getBodyCountType(): BodyBeautyController.BodyCountType {
        val bodyCount = renderer.engine.engineWrapper.engineStatus.getNumber("BodyBeautifyNumBodies", -1f)
        return if (bodyCount == -1f) {
            BodyBeautyController.BodyCountType.UNSET
        } else {
            BodyBeautyController.BodyCountType.values()[minOf(bodyCount.toInt(), BodyBeautyController.BodyCountType.MANY.ordinal)]
        }
    }

    private fun isSet(type: BodyBeautyController.BodyCountType): Boolean {
        return type != BodyBeautyController.BodyCountType.UNSET
    }

    // One flag per bit of the used proportion distortions mask
    val isDistortionsDisplays: Observable<List<Boolean>>
        get() = distortionStates


    /**
     * Answers at once when the count is already known. Otherwise it waits for engine status
     * changes and emits the first set count, or NOT_EXIST if the change stream completes first.
     */
    fun observeBodyCountType(): Single<BodyBeautyController.BodyCountType> {

        val bodyCountType = getBodyCountType()
        if (isSet(bodyCountType)) {
            return Single.just(bodyCountType)
        }

        val single =
            renderer.engine.engineWrapper.engineStatus.changed.map {
                getBodyCountType()
            }.distinctUntilChanged().filter {
                isSet(it)
            }.first(BodyBeautyController.BodyCountType.NOT_EXIST)
        return single
    }


    fun setProportionMode(mode: Int) {
        proportionMode = mode
        renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.setProportionMode(mode)
        }
        requestRender()
    }

    fun resetProportionGizmo(type: Int) {
        renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.resetProportionGizmo(type)
        }
        requestRender()
    }

    fun addProportionStack() {
        this.renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.addProportionStack()
            refreshState()
        }
        requestRender()
    }

    fun undoProportion() {
        this.renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.undoProportion()
            refreshState()
        }
        requestRender()
    }

    fun redoProportion() {
        this.renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.redoProportion()
            refreshState()
        }
        requestRender()
    }

    fun setProportionStrength(strength: Float) {
        this.renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.setProportionStrength(strength)

            refreshState()
        }
        requestRender()
    }

    fun setProportionStretchBodyMode(enable: Boolean) {
        this.renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.setProportionStretchBodyMode(enable)
        }
        requestRender()
    }

    /**
     * Returns null on any failure, including cancellation, because the outer runCatching catches
     * everything.
     */
    suspend fun getProportionResultBitmap(): Bitmap? =
        runCatching {
            withContext(MainDispatcher.main()) {
                // Suspends until the render thread has read the bitmap. The task does nothing if
                // the coroutine was cancelled before it ran.
                suspendCancellableCoroutine<Bitmap> { c ->
                    renderer.runOnRenderThread {
                        if (c.isActive) {
                            runCatching {
                                renderer.filterChainKuru.chain.proportionResultBitmap
                            }.onSuccess {
                                c.resume(it)
                            }.onFailure {
                                c.resumeWithException(it)
                            }
                        }
                    }
                    // Renders so that the queued render-thread task gets executed.
                    requestRender()
                }
            }
        }.getOrNull()

    fun isChanged() = changedFlow.value

    override fun onTouchDown(event: MotionEvent): Boolean {
        // A render is requested only when the base handler reports the event as taken.
        return super.onTouchDown(event).also { result ->
            if (result) {
                requestRender()
            }
        }
    }

    override fun onTouchMove(event: MotionEvent): Boolean {
        return super.onTouchMove(event).also { result ->
            if (result) {
                requestRender()
            }
        }
    }

    override fun onTouchUp(e: MotionEvent): Boolean {
        return super.onTouchUp(e).also { result ->
            if (result) {
                requestRender()
            }
        }
    }

    /**
     * Clears the state on the render thread first, then renders the cleared result.
     */
    override fun onStart() {
        renderer.runOnRenderThread {
            renderer.filterChainKuru.chain.clearProportion()

            proportionMode = 0

            renderer.renderParam.editProportionOn = false
        }
        requestRender()
        disposables.clear()
    }

    override fun onStop() {
        // Drops any earlier subscription, so entering twice never leaves two listeners writing the
        // flags.
        subscription?.dispose()
        subscription =
            renderer.updateSignal.subscribe {
                renderer.filterChainKuru.run {
                    undoableFlag.value = chain.isUndoableProportion()
                    redoableFlag.value = chain.isRedoableProportion()
                }
            }

        renderer.runOnRenderThread {
            renderer.renderParam.editProportionOn = true
            changedFlag.value = false
        }
        requestRender()
    }

    override fun release() {
        disposables.dispose()
        subscription?.dispose()
    }

    private fun refreshState() {
        // Runs on the render thread through the edit methods. A nonzero mask means at least one
        // distortion is applied.
        changedFlag.value = renderer.filterChainKuru.chain.getUsedProportionDistortions() != 0
        // Must come after the mask check, because it ORs in undo availability. With a mask of 0
        // but an edit still in the undo stack, the flag stays true.
        refreshUndoFlag()
        refreshDistortionFlags()

        // Signals subscribers only after all flags are updated.
        changeEvents.onNext(Unit)
    }

    private fun refreshDistortionFlags() {
        renderer.filterChainKuru.chain.getUsedProportionDistortions().run {
            for (i in 0..2) {
                // Bit i maps to flag i. For example, a mask of 5 (binary 101) gives true, false,
                // true.
                distortionFlags[i] = (1 shl i) and this != 0
            }
        }
        distortionStates.onNext(distortionFlags.toList())
    }

    private fun refreshUndoFlag() {
        changedFlag.value = isChanged() or renderer.filterChainKuru.chain.isUndoableProportion()
    }

}
