package com.linecorp.kuru.data

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * The style of one layer item of the layer editor. The oid and layer type are set before the engine fills in the
 * rest.
 */
class LayerItemStyleInfo {
    var oid: String = ""
    var layerType: KuruRenderChainWrapper.LayerType = KuruRenderChainWrapper.LayerType.NONE
}
