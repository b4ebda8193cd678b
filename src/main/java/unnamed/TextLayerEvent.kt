/*
 * A layer event fixed to the TEXT layer type that carries an oid and extra data.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class TextLayerEvent(event: String, private val oid: String, private val extraData: String) :
    LayerEvent(
        event,
        KuruRenderChainWrapper.LayerType.TEXT
    )
