package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.FaceDetectEventHandler as FaceDetectManager

/**
 * The image editor's controller for the layer panel. ImageEditor builds it on first use over the shared
 * renderer; touches and render requests go through BaseImageController.
 */
class LayerPanelController(
    renderer: EffectRenderer,
    private val stickerManager: StickerManager,
    private val eventBridge: KuruEngineEventBridge,
    private val stateManager: FaceDetectManager
) : BaseImageController(renderer) {

    /** True once the layer chain has been updated over a loaded image. */
    private val readySubject = BehaviorSubject.createDefault(false)

    /** Emits whether the layer panel is ready, the current value first. */
    fun readyObservable(): Observable<Boolean> = readySubject.hide()

    /** Refreshes the layer chain's frame and marks the panel ready. */
    fun update() {
        requestRender()
        readySubject.onNext(true)
    }

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
