package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Text layer event sent when an undo restores the text of the layer with this oid.
 */
class TextLayer3(
    event: String,
    private val oid: String,
    private val text: String
) : LayerEvent(event, KuruRenderChainWrapper.LayerType.TEXT)
