package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.FaceDetectEventHandler as FaceDetectManager

/**
 * The image editor's video controller (ImageEditor names it VideoController through an aliased
 * import; the camera's VideoController is another type). The editor's video branch is left empty
 * in the first commit, so it only shares the editor's renderer.
 */
class ImageVideoController(
    renderer: EffectRenderer,
    private val stickerManager: StickerManager,
    private val aiFeatureRunner: AiFeatureRunner,
    private val eventBridge: KuruEngineEventBridge,
    private val stateManager: FaceDetectManager
) : BaseImageController(renderer) {

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
