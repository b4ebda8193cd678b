/*
 * The control is visible only when neither the face detection state nor the reshape item is none.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.EditFaceDetected

class IsControlVisible {
    suspend operator fun invoke(faceDetected: EditFaceDetected, item: ReshapeItem): Boolean =
        faceDetected.isNone.not() && item.isNone.not()

}
