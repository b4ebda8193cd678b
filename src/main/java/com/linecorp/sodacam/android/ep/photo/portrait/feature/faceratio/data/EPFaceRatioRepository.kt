/*
 * Builds the face-ratio menu items from the beauty controller. Each item combines one menu Beauty
 * with its image, label, default value, duplex scale and full-duplex flag, all looked up through
 * the controller. The work runs off the calling thread on the background dispatcher.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.data

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.fendezo.viewcomponent.common.model.resource.orDefault
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider
import unnamed.EPFaceRatio
import unnamed.FaceBeautyController

class EPFaceRatioRepository(
    private val imageBeautyController: FaceBeautyController,
) {
    /**
     * Must be called from a coroutine; the list keeps the order getMiddleFaceMenu returns.
     */
    suspend fun getFaceRatioList(): List<EPFaceRatio> {
        return withContext(DispatcherProvider.background()) {
            // The label comes from the beauty group resource, with the beauty's key name used by
            // orDefault; the image comes from getBeautyIndex.
            imageBeautyController.getMiddleFaceMenu()
                .map { beauty: Beauty ->
                    EPFaceRatio(
                        beauty = beauty,
                        image = UIImage(imageBeautyController.getBeautyIndex(beauty)),
                        text = fromResId(imageBeautyController.getBeautyGroup(beauty)).orDefault(beauty.keyName),
                        default = imageBeautyController.resolveBeautyValue(beauty),
                        scale = imageBeautyController.getDuplexScale(beauty),
                        isFullDuplex = imageBeautyController.isFullDuplex(beauty),
                    )
                }
        }
    }
}
