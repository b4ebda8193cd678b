package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import unnamed.ImageEditRenderer as EffectRenderer

/**
 * The image editor's hair controller, built over the segment, filter, palette, frame and tap
 * controllers that ImageEditor's accessors hand out.
 */
class HairController(
    val segmentController: SegmentController,
    val filterController: FilterController,
    val paletteController: PaletteController,
    val frameController: FrameController,
    val tapController: TapController,
    private val sessionState: EditSessionState,
    renderer: EffectRenderer
) : BaseImageController(renderer) {

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
