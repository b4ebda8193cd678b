/*
 * Holds one face-shape choice as a ReshapeItem, with its image and text resources, default and max
 * values, and no partial options.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import com.fendezo.common.beauty.domain.model.FaceShape

data class EPFaceShapeItem(
    override val beauty: FaceShape,
    val imageRes: Int,
    val textRes: Int,
    override val default: Float,
    val max: Float,
    override val isFullDuplex: Boolean,
) : ReshapeItem {
    override val hasPartialOptions: Boolean
        get() = false
}
