/*
 * Represents a layer event for the given event string, fixed to the TEXT layer type of the render
 * chain.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class TextLayer2(
    event: String
) : LayerEvent(event, KuruRenderChainWrapper.LayerType.TEXT)
