package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.controller.BaseImageController

/**
 * Base of the controllers that edit one kind of layer in the layer editor. Each works on the
 * shared renderer and reaches the editable layer items (their oids, types and events) through the
 * stamp edit controller that manages them.
 */
abstract class AbstractEditableLayerController(
    renderer: ImageEditRenderer,
    protected val editableLayerItemManager: StampEditController
) : BaseImageController(renderer) {

    /** The layer type this controller edits; NONE until a subclass names one. */
    open fun getLayerType(): KuruRenderChainWrapper.LayerType = KuruRenderChainWrapper.LayerType.NONE
}
