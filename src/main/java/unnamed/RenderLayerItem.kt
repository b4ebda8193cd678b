/*
 * Editable layer controller bound to one layer index of the renderer. It builds on the shared
 * editable-layer base class and takes part in the edit lifecycle.
 */
package unnamed

import unnamed.EngineEventHandler as KuruEventBridge

class RenderLayerItem(
    renderer: ImageEditRenderer, private val layerIndex: Int,
    kuruEngineEventBridge: KuruEventBridge, editableLayerItemManager: StampEditController
) : AbstractEditableLayerController(renderer, editableLayerItemManager), EditLifecycle {

    private val engineEventBridge: KuruEventBridge = kuruEngineEventBridge

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun release() {
    }
}
