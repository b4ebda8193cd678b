package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when a redo brings the layer with this oid back.
 */
class RedoCreateEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
