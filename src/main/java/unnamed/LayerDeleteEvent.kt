package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the layer with this oid has been deleted.
 */
class LayerDeleteEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
