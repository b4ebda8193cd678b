package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Layer event sent when the layer with this oid is locked or unlocked.
 */
class LockEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String,
    private val lockEnabled: Boolean
) : LayerEvent(event, layerType)
