/*
 * Models face-edit steps as values that are replayed later against a FaceBeautyController, each
 * variant forwarding its fields in one suspending call.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import com.fendezo.common.beauty.kuru.PartialOption

sealed interface EditAction {
    suspend fun apply(faceBeauty: FaceBeautyController)

    /**
     * Data class equality makes two actions with the same flag compare equal.
     */
    data class SetEnableBgCorrection(private val enable: Boolean) : EditAction {
        override suspend fun apply(faceBeauty: FaceBeautyController) {
            faceBeauty.setBgDistortionEnabled(enable)
        }
    }

    data class SetProgress(
        private val trackId: Int,
        private val item: ReshapeItem,
        private val partialOption: PartialOption,
        private val value: Float
    ) : EditAction {
        override suspend fun apply(faceBeauty: FaceBeautyController) {
            // Only the item's beauty is passed, alongside the track, value and partial option.
            faceBeauty.setPartialBeautyValue(trackId, item.beauty, value, partialOption)
        }
    }
}
