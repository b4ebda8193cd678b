package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.data.SelectedLayerInfo
import io.reactivex.Observable
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge

/**
 * The image editor's main controller: it takes the touches that ImageEditor forwards (through
 * BaseImageController), tells which layer of the render chain is selected, and hands out the
 * renderer's render-done signal.
 */
class CoreEditController(
    renderer: EffectRenderer,
    private val eventBridge: KuruEngineEventBridge,
    private val appBridge: AppBridge
) : BaseImageController(renderer) {

    /** Emits once each time the renderer has drawn a frame. */
    fun observeRender(): Observable<VoidType> = renderer.updateSignal

    /** The layer that the render chain's layer editor has selected now. */
    fun selectedLayer(): SelectedLayerInfo = renderer.filterChainKuru.chain.selectedLayerInfo

    fun layerTypeOf(layer: SelectedLayerInfo): KuruRenderChainWrapper.LayerType = layer.getLayerType()

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
