package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * Background scale event: started is true for "bgscale.start" and false for "bgscale.end".
 */
class LayerEvent3(
    val started: Boolean,
    event: String
) : LayerEvent(event, KuruRenderChainWrapper.LayerType.BG_PHOTO)
