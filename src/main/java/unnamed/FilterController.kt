package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge

/**
 * The image editor's filter controller, for the sticker category of the event bridge and the text
 * style the session had when it was built.
 */
class FilterController(
    renderer: EffectRenderer,
    private val eventBridge: KuruEngineEventBridge,
    val stickerCategoryType: StickerCategoryType,
    val initialStyle: String
) : BaseImageController(renderer) {

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
