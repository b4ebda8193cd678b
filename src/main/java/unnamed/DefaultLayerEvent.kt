/*
 * Gives a concrete LayerEvent that passes its event and layer type to the base.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class DefaultLayerEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
) : LayerEvent(event, layerType)
