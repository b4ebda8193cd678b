package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when an undo brings the layer with this oid back.
 */
class UndoCreateEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
