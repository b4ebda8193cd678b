/*
 * Editable render layer built on EditableLayerBase that also joins the controller lifecycle. Its
 * release, enter and exit hooks do nothing.
 */
package unnamed

import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.AbstractEditableLayerController as EditableLayerBase
import unnamed.StampEditController as LayerItemManager

class KuruRenderLayer(
    renderer: EffectRenderer,
    private val layerIndex: Int,
    private val kuruEngineEventBridge: KuruEngineEventBridge,
    editableLayerItemManager: LayerItemManager
) : EditableLayerBase(renderer, editableLayerItemManager), ControllerLifecycle {

    override fun release() {
    }

    override fun onStop() {
    }

    override fun onStart() {
    }
}
