/*
 * Supplies the reshape screen with a fixed category list and with face-shape and reshape items
 * built from a FaceBeautyController. Both list builders switch to the IO dispatcher and turn each
 * beauty the controller returns into one item, in the controller's order. The image, text,
 * default, maximum and duplex fields of each item come from separate controller lookups on that
 * beauty. Each call asks the controller again, so nothing is cached here.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.data

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem as FaceShapeItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider
import unnamed.FaceBeautyController
import unnamed.ReshapeCategory

class EPReshapeRepository(
    private val imageBeautyController: FaceBeautyController,
) {
    /**
     * The getter builds a new list on every access, and list order follows the declaration order.
     * "my" is the only category with FaceLocationType.NONE, so it is not tied to a face location.
     */
    val reshapeCategories: List<ReshapeCategory>
        get() =
            listOf(
                ReshapeCategory(
                    id = "my",
                    locationType = FaceLocationType.NONE,
                    nameResId = R.string.edit_reshape_my,
                ),
                ReshapeCategory(
                    id = "face",
                    locationType = FaceLocationType.FACE,
                    nameResId = R.string.edit_reshape_face,
                ),
                ReshapeCategory(
                    id = "eyes",
                    locationType = FaceLocationType.EYE,
                    nameResId = R.string.edit_reshape_eyes,
                ),
                ReshapeCategory(
                    id = "eyebrows",
                    locationType = FaceLocationType.EYEBROW,
                    nameResId = R.string.edit_reshape_eyebrows,
                ),
                ReshapeCategory(
                    id = "nose",
                    locationType = FaceLocationType.NOSE,
                    nameResId = R.string.edit_reshape_nose,
                ),
                ReshapeCategory(
                    id = "lips",
                    locationType = FaceLocationType.MOUTH,
                    nameResId = R.string.edit_reshape_lips,
                ),
            )

    /**
     * Per face shape, five more controller calls fill the item. The default comes from
     * resolveBeautyValue with Float.NEGATIVE_INFINITY as its second argument, and the maximum
     * comes from getDuplexScale.
     */
    suspend fun getFaceShapeList(): List<FaceShapeItem> =
        withContext(DispatcherProvider.io()) {
            imageBeautyController.getFaceShapes().map { faceShape ->
                FaceShapeItem(
                    beauty = faceShape,
                    imageRes = imageBeautyController.getFaceShapeIndex(faceShape),
                    textRes = imageBeautyController.getFaceShapeGroup(faceShape),
                    default = imageBeautyController.resolveBeautyValue(faceShape, Float.NEGATIVE_INFINITY),
                    max = imageBeautyController.getDuplexScale(faceShape),
                    isFullDuplex = imageBeautyController.isFullDuplex(faceShape),
                )
            }
        }

    /**
     * Same mapping as getFaceShapeList, but over reshape beauties and with the beauty index and
     * group lookups in place of the face-shape ones.
     */
    suspend fun getReshapeList(): List<ReshapeListItem.Reshape> =
        withContext(DispatcherProvider.io()) {
            imageBeautyController.getReshapeBeauties().map { reshapeBeauty ->
                ReshapeListItem.Reshape(
                    beauty = reshapeBeauty,
                    imageRes = imageBeautyController.getBeautyIndex(reshapeBeauty),
                    textRes = imageBeautyController.getBeautyGroup(reshapeBeauty),
                    default = imageBeautyController.resolveBeautyValue(reshapeBeauty, Float.NEGATIVE_INFINITY),
                    max = imageBeautyController.getDuplexScale(reshapeBeauty),
                    isFullDuplex = imageBeautyController.isFullDuplex(reshapeBeauty),
                )
            }
        }
}
