package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the engine refuses an edit of the layer with this oid, with its message.
 */
class NotSubscriberEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String,
    private val message: String
) : LayerEvent(event, layerType)
