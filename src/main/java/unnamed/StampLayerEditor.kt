/*
 * Edit controller for one stamp layer, fixed by layerIndex. Stopping an edit queues a render-chain
 * change for that layer and then requests a redraw.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

open class StampLayerEditor(
    renderer: ImageEditRenderer,
    editableLayerItemManager: StampEditController,
    private val layerIndex: Int,
) : AbstractEditableLayerController(renderer, editableLayerItemManager) {
    private var label: String = ""

    override fun onStop() {
        super.onStop()
        // The chain is changed only inside a queued render task, and requestRender is called after
        // the task is queued.
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setLayerEditorRotationSnapColor(
                layerIndex,
                KuruRenderChainWrapper.LayerType.STAMP,
            )
        }
        renderer.requestRender()
    }

    override fun release() {
    }
}
