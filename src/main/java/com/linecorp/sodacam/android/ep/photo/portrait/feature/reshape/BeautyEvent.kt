package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import com.fendezo.common.beauty.kuru.PartialOption
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.FaceBeautyController

/**
 * A reshape value set on one face: [value] for [item] on the face [trackId], on the side
 * [option] when the item has partial options.
 */
data class BeautyEvent(
    val trackId: Int,
    val item: ReshapeItem,
    val option: PartialOption,
    val value: Float
) {
    /** Applies the value to the photo's face beauty controller. */
    fun run(controller: FaceBeautyController) {
        if (item.hasPartialOptions) {
            controller.setPartialBeautyValue(trackId, item.beauty, value, option)
        } else {
            controller.setBeautyValue(trackId, item.beauty, value)
        }
    }
}
