package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event of the given type for the engine's stamp limit ("maxstamp").
 */
class LayerEvent2(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType
) : LayerEvent(event, layerType)
