package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge

/**
 * Picks stickers for the image editor. ImageEditor initializes it once the renderer is ready;
 * until then it asks for no frame.
 */
class StickerPicker(
    renderer: EffectRenderer,
    private val eventBridge: KuruEngineEventBridge,
    private val stickerManager: StickerManager
) : BaseImageController(renderer) {

    @Volatile
    var isInitialized = false
        private set

    fun initialize() {
        isInitialized = true
        requestRender()
    }

    override fun release() {
        isInitialized = false
    }
}
