/*
 * Stores the selected layer's id and raw layer-type integer, and maps that integer back to a
 * LayerType, or to NONE when no type carries it.
 */
package com.linecorp.kuru.data

import com.linecorp.kuru.KuruRenderChainWrapper

class SelectedLayerInfo {

    var oid: String = ""
    var layerTypeKuruValue: Int = KuruRenderChainWrapper.LayerType.NONE.kuruValue

    fun getLayerType(): KuruRenderChainWrapper.LayerType =
        KuruRenderChainWrapper.LayerType.values().firstOrNull { it.kuruValue == layerTypeKuruValue }
            ?: KuruRenderChainWrapper.LayerType.NONE
}
