/*
 * Layer event that also carries a private object id.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class LayerEventWithId(
	event: String,
	layerType: KuruRenderChainWrapper.LayerType,
	private val objectId: String
) : LayerEvent(event, layerType)
