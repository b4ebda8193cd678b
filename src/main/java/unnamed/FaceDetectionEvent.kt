package unnamed

import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState

/** A face detection result of the photo being edited: its state and how many faces were found. */
class FaceDetectionEvent(val state: FaceDetectedState, val count: Int = 0)
