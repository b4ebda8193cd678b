package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the layer with oid has been cloned into the layer with cloneOid.
 */
class LayerCloneEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String,
    private val cloneOid: String
) : LayerEvent(event, layerType)
