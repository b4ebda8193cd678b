package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the engine reports an "edit" on the layer with this oid.
 */
class LayerEditEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : LayerEvent(event, layerType)
