package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when a redo removes the layer with this oid.
 */
class RedoDeleteEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
