package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the layer with this oid is double-tapped.
 */
class LayerDoubleTapEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
