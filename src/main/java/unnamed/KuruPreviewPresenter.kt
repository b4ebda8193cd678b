/*
 * Ends an image segmentation and blur editing session on a shared renderer. When active, onStart
 * queues a render task that zeroes blur strength, sends the cutout cancel action and turns
 * imageSegOn off. It then drops the preview handle and render subscription, publishes false on
 * both state subjects, and requests a render that clears every loaded TFLite model. release only
 * disposes the render subscription.
 */
package unnamed

import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.VoidType
import com.fendezo.baobab.editor.image.cutout.CutoutMode
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.EngineEventHandler as KuruEventBridge

class KuruPreviewPresenter(
    renderer: ImageEditRenderer,
    kuruEngineEventBridge: KuruEventBridge,
    private val kuruAnimationController: SmartAiStickerController,
    private val width: Int,
    private val height: Int,
    private val previewBitmapLoader: PreviewBitmapLoader
) : StickerSlideController(renderer, kuruEngineEventBridge), EditLifecycle {

    /**
     * Guards onStart: teardown runs only while this is true, and onStart clears it first, so a
     * second call returns at once.
     */
    private var isActive = false
    private var renderSubscription: Disposable? = null
    private var previewHandle: PreviewHandle? = null

    /**
     * Both subjects start at false and replay their latest value to new subscribers, so onStart's
     * reset to false is what late subscribers see.
     */
    private val imageSegSubject = BehaviorSubject.createDefault(false)
    private val blurSubject = BehaviorSubject.createDefault(false)

    private var layerType = KuruRenderChainWrapper.LayerType.NONE
    private var layerName = ""

    private val eventSubject = PublishSubject.create<Any>()

    override fun onStart() {
        if (!isActive) {
            return
        }
        isActive = false

        // Cancels the segmentation edit and clears blur on the render thread
        val resetEditState = {
            renderer.filterChainKuru.chain.setBlurStrength(0f)
            renderer.filterChainKuru.chain.setNalbiImageSegEditAction(CutoutMode.EDIT_CANCEL.ordinal)
            renderer.renderParam.imageSegOn = false
        }

        renderer.enqueueRenderTask {
            resetEditState()
        }

        previewHandle = null
        // The subscription is disposed and then nulled, so a later release finds null and its
        // dispose call does nothing.
        renderSubscription?.dispose()
        renderSubscription = null
        imageSegSubject.onNext(false)
        blurSubject.onNext(false)
        renderer.requestRender {
            KuruEngine.TfliteWrapper.clearLoadedModelsAll()
        }
    }

    override fun release() {
        renderSubscription?.dispose()
    }

    companion object

    /** Requests a frame and passes the value on once it is rendered (awaitRender). */
    fun requestRenderSingle(value: VoidType): Single<VoidType> = awaitRender().map { value }
}
