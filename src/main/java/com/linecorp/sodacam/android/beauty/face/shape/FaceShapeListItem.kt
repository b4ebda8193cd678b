/*
 * One list row: a face shape and whether it is drawn as selected.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import com.fendezo.common.beauty.domain.model.FaceShape

data class FaceShapeListItem(
    val faceShape: FaceShape,
    val selected: Boolean,
)
