/*
 * Holds a deferred beauty-value change for one track, forwarded to the controller by apply.
 */
package unnamed

sealed interface ProgressAction {

    suspend fun apply(faceBeauty: FaceBeautyController)

    data class SetProgress(
        private val trackId: Int,
        private val item: ReshapeQuery,
        private val value: Float
    ) : ProgressAction {

        override suspend fun apply(faceBeauty: FaceBeautyController) {
            faceBeauty.setBeautyValue(trackId, item.beauty, value)
        }
    }
}
