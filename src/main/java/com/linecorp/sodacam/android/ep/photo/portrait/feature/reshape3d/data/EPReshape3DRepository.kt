/*
 * Builds the list of 3D reshape entries for the reshape screen. Each 3D beauty item from the
 * controller is paired with its index, a title string id, its current value, its duplex scale and
 * its full-duplex flag. The beauty resources object is created once, on first use, and reused
 * after that.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.data

import com.linecorp.sodacam.android.SodaApplication
import com.fendezo.common.beauty.domain.BeautyResources
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.FaceBeautyController
import unnamed.ReshapeQuery

class EPReshape3DRepository(private val imageBeautyController: FaceBeautyController) {
    /**
     * The default lazy is synchronized, and the first access may come from inside
     * getReshape3DList, so the engine can be built on the background thread.
     */
    private val beautyLazy = lazy { createBeautyEngine() }
    private fun createBeautyEngine(): BeautyResources = BeautyResources(SodaApplication.getContext())

    fun getBeautyEngine(): BeautyResources = beautyLazy.value

    /**
     * The mapping runs on the background dispatcher, and the result keeps the order given by
     * getThreeDBeautyList.
     */
    suspend fun getReshape3DList(): List<ReshapeQuery> = CoroutineLauncher.runInContext(DispatcherProvider.backgroundDispatcher()) {
        imageBeautyController.getThreeDBeautyList()
            .map {
                ReshapeQuery(
                    it, imageBeautyController.getBeautyIndex(it),
                    getBeautyEngine().getStringId("edit_3dreshape_${it.keyName}"),
                    imageBeautyController.resolveBeautyValue(it, Float.NEGATIVE_INFINITY),
                    imageBeautyController.getDuplexScale(it),
                    imageBeautyController.isFullDuplex(it)
                )
            }
    }
}
