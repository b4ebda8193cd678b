/*
 * Maps a FaceLocationType to the string resource used as its reshape label.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.soda.android.R

object FaceLocationStringMapper {
    @JvmStatic
    fun getReshapeLabelRes(faceLocationType: FaceLocationType): Int {
        // Any type not listed falls back to the generic face label, the same as FACE.
        return when (faceLocationType) {
            FaceLocationType.RATIO_FACE -> R.string.edit_reshape_middleface
            FaceLocationType.FACE -> R.string.edit_reshape_face
            FaceLocationType.EYE -> R.string.edit_reshape_eyes
            FaceLocationType.EYEBROW -> R.string.edit_reshape_eyebrows
            FaceLocationType.NOSE -> R.string.edit_reshape_nose
            FaceLocationType.MOUTH -> R.string.edit_reshape_lips
            else -> R.string.edit_reshape_face
        }
    }
}
