/*
 * Turns stamp-edit layer infos into LayerItem values inside an Rx Single. concatMap handles each
 * info in turn, so the output keeps the input order, and an empty input list yields an empty list.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper
import io.reactivex.Observable as l08
import unnamed.LayerItem as LayerData
import io.reactivex.Single as m8a

class LayerInfoLoader(private val controllerOwner: ControllerOwner) {

    private fun isEditableLayer(layerType: KuruRenderChainWrapper.LayerType) =
        layerType != KuruRenderChainWrapper.LayerType.BG_PHOTO && layerType != KuruRenderChainWrapper.LayerType.PHOTO_SRC
    private fun createLayerObservable(infos: List<StampEditController.LayerInfo>): m8a<List<LayerData>> =
        l08.fromIterable(infos).concatMap { layerInfo ->
                val oid = layerInfo.oid
                val layerType = layerInfo.layerType
                val isEnabled = layerInfo.enabled
                // A layer is movable only if it is VIP and neither BG_PHOTO nor PHOTO_SRC, so a
                // VIP PHOTO_SRC layer is not movable.
                val isMovable = layerInfo.isVip && isEditableLayer(layerType)
                val isImageOrTextLayer = layerInfo.layerType == KuruRenderChainWrapper.LayerType.PHOTO_SRC

                // fromCallable defers building each item until the stream is subscribed.
                l08.fromCallable {
                    LayerData(oid, layerType, isEnabled, isMovable, isImageOrTextLayer)
                }
            }.toList()
    fun loadLayers(oidList: List<StampEditController.LayerInfo>
                   ): m8a<List<LayerData>> =
        createLayerObservable(oidList)
}
