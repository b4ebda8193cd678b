/*
 * A LayerEvent that also holds an oid and nullable start and end float values.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class LayerOidEvent(
        event: String,
        layerType: KuruRenderChainWrapper.LayerType,
        private val oid: String,
        private val startValue: Float?,
        private val endValue: Float?
) : LayerEvent(event, layerType)
