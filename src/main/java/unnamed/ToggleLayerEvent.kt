/*
 * Layer event carrying an on/off flag, always with layer type NONE.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class ToggleLayerEvent(val enabled: Boolean, event: String) :
    LayerEvent(event, KuruRenderChainWrapper.LayerType.NONE)
