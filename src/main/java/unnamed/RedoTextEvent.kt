package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Text layer event sent when a redo restores the text of the layer with this oid.
 */
class RedoTextEvent(
    event: String,
    private val oid: String,
    private val text: String
) : LayerEvent(event, KuruRenderChainWrapper.LayerType.TEXT)
