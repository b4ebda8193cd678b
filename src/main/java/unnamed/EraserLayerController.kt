/*
 * Drives the render chain's eraser and sticker mask brushes for an image editor screen. onStop
 * attaches the eraser once: it turns the feature on in a render task, sets the brush size curve,
 * and subscribes to the renderer's update signal to republish undo, redo and per-brush usage
 * counts, and to animation events to start and stop repeat rendering. Each setter enqueues a chain
 * call on the render task queue and then requests a render. resetEraserFeature reverses the
 * attachment, while release only drops the two subscriptions.
 */
package unnamed

import android.view.MotionEvent
import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.subjects.PublishSubject
import java.util.EnumMap
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * 렌더 체인의 지우개와 스티커 마스크 브러시를 제어합니다.
 */
class EraserLayerController(renderer: ImageEditRenderer, private val kuruEngineEventBridge: EngineEventHandler, private val editableLayerItemManager: StampEditController) : BaseImageController(renderer) {
    companion object

    /**
     * Behavior subjects replay their latest value, so a new observer of undo, redo or usage state
     * gets the current state at once; both flags start false.
     */
    private val undoableSubject = we0.createDefault(false)
    /**
     * Every brush type starts at a count of zero, so lookups made before the first update still
     * find an entry.
     */
    private val maskBrushUsageSubject = we0.createDefault(EnumMap<KuruRenderChainWrapper.CustomMaskBrushType, Int>(KuruRenderChainWrapper.CustomMaskBrushType::class.java).apply {
        for (brushType in KuruRenderChainWrapper.CustomMaskBrushType.entries) {
            put(brushType, 0)
        }
    })
    /**
     * Without replay, only observers subscribed when the engine reports no figure receive the
     * event.
     */
    val nofigureSubject = PublishSubject.create<String>()
    private val redoableSubject = we0.createDefault(false)
    /**
     * Passed as the layer argument to every chain call and never changed.
     */
    private val layerFlag = false
    /**
     * Guards onStop so a second call before resetEraserFeature does nothing.
     */
    private var attached = false
    /**
     * Kept apart from attached because resetEraserFeature never removes the engine listener, so it
     * is added only once across attach cycles.
     */
    private var listenerAdded = false

    private val engineListener = object : EventHandler2 {
        // Returns an empty string for every name and argument.
        override fun apply(name: String, arg: String): String = ""

        override fun onEvent(event: String) {
            if (event == "nofigure") {
                nofigureSubject.onNext(event)
            }
        }

        // Accepts only events addressed to the name StickerMask.
        override fun isNameForMe(name: String) = name == "StickerMask"
    }

    private var undoRedoSubscription: ix2? = null
    private var layerItemSubscription: ix2? = null
    /**
     * Performs the attach step that initialize calls.
     */
    override fun onStop() {
        if (attached) return
        attached = true
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setEraserFeatureOn(layerFlag)
        }
        // The brush curve spans 2% to 14% of the preview width; for a 1000 px preview that is 20
        // to 140 px.
        setCurve(renderer.previewSize.width * 0.02f, renderer.previewSize.width * 0.14f)
        // Disposing any earlier subscription first keeps a single active one across repeated
        // attach cycles.
        undoRedoSubscription?.dispose()
        undoRedoSubscription = renderer.updateSignal.subscribe({
            val undoable = renderer.filterChainKuru.chain.isEraserUndoable(layerFlag)
            val redoable = renderer.filterChainKuru.chain.isEraserRedoable(layerFlag)
            undoableSubject.onNext(undoable)
            redoableSubject.onNext(redoable)

            // The same map instance is updated in place and re-emitted, so all observers receive
            // one shared object.
            val maskMap = maskBrushUsageSubject.requireValue()
            for (brushType in KuruRenderChainWrapper.CustomMaskBrushType.entries) {
                maskMap[brushType] = renderer.filterChainKuru.chain.getStickerTypeMaskBrushUsageCount(brushType, layerFlag)
            }
            maskBrushUsageSubject.onNext(maskMap)
        }) {
            Logger5.logError(it)
        }
        layerItemSubscription?.dispose()
        // Only AnimationEvent items pass the filter, which is what makes the cast below hold.
        layerItemSubscription = editableLayerItemManager.eventStream.filter { it is AnimationEvent }
                .subscribe({
                    when ((it as AnimationEvent).name()) {
                        "animation.start" -> {
                            // Repeat rendering at the debug gallery frame rate keeps the preview
                            // animating between the start and end events.
                            renderer.startRepeatRender(DebugProperty.galleryFps)
                        }
                        "animation.end" -> {
                            renderer.stopRepeatRender()
                        }
                    }
                }) { Logger5.logError(it) }

        if (!listenerAdded) {
            kuruEngineEventBridge.addListener(engineListener)
            listenerAdded = true
        }
        // Draws once so the enabled eraser appears without waiting for input.
        renderer.requestRender()
    }

    override fun onTouchDown(e: MotionEvent): Boolean {
        // The base controller decides whether the touch falls inside the area; a render is
        // requested only then, and that result is returned unchanged.
        var in_area = super.onTouchDown(e)
        if (in_area) {
            renderer.requestRender()
        }
        return in_area
    }

    override fun onTouchMove(e: MotionEvent): Boolean {
        var in_area = super.onTouchMove(e)
        if (in_area) {
            renderer.requestRender()
        }

        return in_area
    }

    override fun onTouchUp(e: MotionEvent): Boolean {
        var in_area = super.onTouchUp(e)
        if (in_area) {
            renderer.requestRender()
        }
        return in_area
    }

    fun setStickerMaskBrushType(type: KuruRenderChainWrapper.CustomMaskBrushType) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setStickerTypeMaskBrushType(type, layerFlag)
        }
        renderer.requestRender()
    }

    fun setBrushBlurStrength(strength: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setBrushBlurStrength(layerFlag, strength)
        }
        renderer.requestRender()
    }

    /**
     *  eraser size 설정
     */

    fun setEraserBrushScale(size: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setEraserBrushScale(layerFlag, size)
        }
        renderer.requestRender()
    }

    fun setEraserBrushStrokeAlpha(alpha: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setEraserBrushStrokeAlpha(layerFlag, alpha)
        }
        renderer.requestRender()
    }

    /**
     * Commits the blur strength set by setBrushBlurStrength; setNoNameValue and applyNoNameValue
     * pair them for drag and release.
     */
    fun pushBrushBlur() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.pushBrushBlurStrength(layerFlag)
        }
        renderer.requestRender()
    }

    fun setOriginalLayerVisible(visible: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.showOriginalLayer(visible, layerFlag)
        }
        renderer.requestRender()
    }

    fun undoEraser() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.undoEraser(layerFlag)
        }
        renderer.requestRender()
    }

    fun redoEraser() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.redoEraser(layerFlag)
        }
        renderer.requestRender()
    }

    fun getStickerMaskBrushUsageCount(brushType: KuruRenderChainWrapper.CustomMaskBrushType): Int {
        // Reads the map cached at the last update signal rather than asking the chain; a missing
        // entry gives 0.
        return maskBrushUsageSubject.requireValue()[brushType] ?: 0
    }

    fun observeMaskBrushUsage(): l08<EnumMap<KuruRenderChainWrapper.CustomMaskBrushType, Int>> = maskBrushUsageSubject

    fun observeRedoable(): l08<Boolean> = redoableSubject

    fun observeUndoable(): l08<Boolean> = undoableSubject

    /**
     * Leaves the eraser feature on and the engine listener registered; resetEraserFeature calls
     * this as part of detaching.
     */
    override fun release() {
        undoRedoSubscription?.dispose()
        undoRedoSubscription = null

        layerItemSubscription?.dispose()
        layerItemSubscription = null
    }

    fun createAutoMaskSingle(): m8a<VoidType> {
        // The AUTO brush task is enqueued on subscription, and success is emitted from the
        // callback handed to requestRender, so the Single completes only through that render
        // request.
        return m8a.create<VoidType> { emitter ->
            renderer.enqueueRenderTask {
                renderer.filterChainKuru.chain.setStickerTypeMaskBrushType(KuruRenderChainWrapper.CustomMaskBrushType.AUTO, layerFlag)
            }
            renderer.requestRender {
                emitter.onSuccess(VoidType.I)
            }
        }
    }

    // region The layer eraser screen's names

    /** Attaches the eraser to the render chain (the setup onStop runs); the screen calls it before choosing a brush. */
    fun initialize() = onStop()

    /** A stroke on the preview's touch guide starts (touch down). */
    fun handleClick(event: MotionEvent) = onTouchDown(event)

    /** The stroke moves. */
    fun handleDoubleClick(event: MotionEvent) = onTouchMove(event)

    /** The stroke ends (touch up). */
    fun handleHover(event: MotionEvent) = onTouchUp(event)

    fun undo() = undoEraser()

    fun redo() = redoEraser()

    /** Shows the original layer while [pressed]. */
    fun showOriginal(pressed: Boolean) = setOriginalLayerVisible(pressed)

    /** Emits when the engine finds no figure for the portrait brush. */
    fun observeNoFace(): l08<String> = nofigureSubject

    fun setBrushType(type: KuruRenderChainWrapper.CustomMaskBrushType) = setStickerMaskBrushType(type)

    /** The AI eraser: the AUTO mask brush, complete once the engine has rendered it. */
    fun processAiEraser(): io.reactivex.Completable = createAutoMaskSingle().ignoreElement()

    /** The brush's blur (the third slider) while dragging; applyNoNameValue pushes it on release. */
    fun setNoNameValue(value: Float) = setBrushBlurStrength(value)

    fun applyNoNameValue() = pushBrushBlur()

    fun setBrushSize(size: Float) = setEraserBrushScale(size)

    fun setBrushOpacity(opacity: Float) = setEraserBrushStrokeAlpha(opacity)

    /** The brush's on-screen size for a 0..1 scale (the curve onStop sets: 2% to 14% of the preview width). */
    fun getBrushWidth(scale: Float): Float = applyCurve(scale)

    /** Leaves the eraser: [cancel] drops its strokes with their texture, otherwise they stay applied. */
    fun finish(cancel: Boolean) = resetEraserFeature(cancel)

    // endregion

    fun resetEraserFeature(deleteGlTexture: Boolean) {
        // Clearing attached lets a later onStop attach again.
        attached = false
        release()
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setEraserFeatureOff(layerFlag, deleteGlTexture)
        }
        renderer.requestRender()
        // The flags are cleared here because the update subscription is already disposed and would
        // not report the off state.
        redoableSubject.onNext(false)
        undoableSubject.onNext(false)
    }
}
