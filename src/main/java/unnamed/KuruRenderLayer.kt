/*
 * Editable render layer built on EditableLayerBase that also joins the controller lifecycle. Its
 * release, enter and exit hooks do nothing.
 */
package unnamed

import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge

class KuruRenderLayer(
    renderer: EffectRenderer,
    private val layerIndex: Int,
    private val kuruEngineEventBridge: KuruEngineEventBridge,
    editableLayerItemManager: LayerItemManager
) : EditableLayerBase(renderer, editableLayerItemManager), ControllerLifecycle {

    override fun release() {
    }

    override fun onLayerEnter() {
    }

    override fun onLayerExit() {
    }
}
