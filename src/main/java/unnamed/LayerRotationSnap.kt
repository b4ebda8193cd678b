/*
 * On creation, queues a render task that sets the rotation snap color for the photo layer at
 * layerIndex. If the renderer is not yet subscribed to rendering, it also starts repeated
 * rendering at the gallery frame rate.
 */
package unnamed

import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.KuruRenderChainWrapper

class LayerRotationSnap(
    renderer: ImageEditRenderer,
    editableLayerItemManager: StampEditController,
    private val layerIndex: Int
) : AbstractEditableLayerController(renderer, editableLayerItemManager) {

    init {
        renderer.enqueueRenderTask(
            Runnable {
                renderer.filterChainKuru.chain
                    .setLayerEditorRotationSnapColor(layerIndex, KuruRenderChainWrapper.LayerType.PHOTO)
            }
        )
        if (renderer.isRenderSubscribed().not()) {
            renderer.startRepeatRender(DebugProperty.galleryFps)
        }
    }

    private var text: String = ""

    override fun release() {
        // Noop
    }
}
