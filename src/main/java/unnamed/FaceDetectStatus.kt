package unnamed

import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState

/** The result of a face detection on the photo: its state and how many faces were found. */
data class FaceDetectStatus(val state: FaceDetectedState, val count: Int = 0) {
    fun toEditFaceDetected(): EditFaceDetected = EditFaceDetected(state, count)
}
