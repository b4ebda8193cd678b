/*
 * Maps a face area to the string resource for its reshape title.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.soda.android.R

object ReshapeStringMapper {
    @JvmStatic
    fun getReshapeTitleRes(faceLocationType: FaceLocationType): Int {
        // Face, eye, eyebrow, nose and mouth each have their own title; any other type falls back
        // to the face title.
        return when (faceLocationType) {
            FaceLocationType.FACE -> R.string.edit_reshape_face
            FaceLocationType.EYE -> R.string.edit_reshape_eyes
            FaceLocationType.EYEBROW -> R.string.edit_reshape_eyebrows
            FaceLocationType.NOSE -> R.string.edit_reshape_nose
            FaceLocationType.MOUTH -> R.string.edit_reshape_lips
            else -> R.string.edit_reshape_face
        }
    }
}
