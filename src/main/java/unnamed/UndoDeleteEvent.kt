package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when an undo removes the layer with this oid.
 */
class UndoDeleteEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
