/*
 * Pairs an event name with a render-chain layer type; toString gives only the name.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

open class LayerEvent(val event: String, val layerType: KuruRenderChainWrapper.LayerType) {
    override fun toString(): String {
        return event
    }
}
