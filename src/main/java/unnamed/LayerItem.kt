package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * One row of the photo editor's layer list, built by LayerInfoLoader from the render chain's
 * layer infos. A data class, so EPLayerViewModel's state flow skips a reload that gives an equal
 * list.
 */
data class LayerItem(
    val oid: String,
    val layerType: KuruRenderChainWrapper.LayerType,
    val enabled: Boolean,
    val isLocked: Boolean,
    val isReady: Boolean,
)
