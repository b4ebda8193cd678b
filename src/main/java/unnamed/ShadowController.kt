package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.FaceDetectEventHandler as FaceDetectManager

/**
 * The image editor's controller for the shadow adjustment. ImageEditor builds it on first use over the shared
 * renderer; touches and render requests go through BaseImageController.
 */
class ShadowController(
    renderer: EffectRenderer,
    private val eventBridge: KuruEngineEventBridge
) : BaseImageController(renderer) {

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
