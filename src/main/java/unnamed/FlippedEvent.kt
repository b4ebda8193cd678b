package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the layer with this oid has been flipped.
 */
class FlippedEvent(
    event: String,
    private val oid: String,
    layerType: KuruRenderChainWrapper.LayerType
) : LayerEvent(event, layerType)
