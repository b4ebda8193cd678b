/*
 * Extends the layer event with a private oid string, passing the event name and layer type to the
 * base event.
 */
package unnamed

import unnamed.LayerEvent as BaseEvent
import com.linecorp.kuru.KuruRenderChainWrapper

class LayerEventWithOid(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) : BaseEvent(event, layerType)
