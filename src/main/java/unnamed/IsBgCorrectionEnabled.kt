/*
 * Background correction is allowed only when the reshape item is not none and exactly one face is
 * detected.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.EditFaceDetected

class IsBgCorrectionEnabled {
    suspend operator fun invoke(
        item: ReshapeItem,
        faceDetected: EditFaceDetected,
    ): Boolean = !item.isNone && faceDetected.isDetected && faceDetected.detectedCount == 1
}
