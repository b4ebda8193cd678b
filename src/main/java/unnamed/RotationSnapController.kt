/*
 * Controller for script-stamp layers. When it stops, it queues a task that applies the
 * rotation-snap color to its fixed layer index, then requests a redraw.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper
import java.util.HashMap
import java.util.HashSet

internal class RotationSnapController(
    renderer: ImageEditRenderer,
    editableLayerItemManager: StampEditController,
    private val layerIndex: Int
) : AbstractEditableLayerController(renderer, editableLayerItemManager) {

    /**
     * The parent's stop logic runs first. The snap-color call is then deferred into the renderer's
     * task queue instead of being made on the caller's thread.
     */
    override fun onStop() {
        super.onStop()
        renderer.enqueueRenderTask(Runnable { applySnapColor() })
        renderer.requestRender()
    }

    override fun getLayerType(): KuruRenderChainWrapper.LayerType {
        return KuruRenderChainWrapper.LayerType.SCRIPT_STAMP
    }

    override fun release() {}

    private val colorCache = HashMap<Any?, Any?>()
    private val layerSet = HashSet<Any?>()

    /**
     * Runs inside the task queued by onStop and passes the stored layerIndex with the SCRIPT_STAMP
     * type.
     */
    private fun applySnapColor() {
        renderer.filterChainKuru.chain.setLayerEditorRotationSnapColor(layerIndex, getLayerType())
    }
}
