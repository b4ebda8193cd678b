/*
 * Holds a face-detection state with a face count and compares by value: equality and hash use both
 * fields, and the shared empty instance equals a default-constructed one (None, 0).
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState

class EditFaceDetected(
    val state: FaceDetectedState = FaceDetectedState.None,
    val detectedCount: Int = 0
) {
    val isDetected: Boolean get() = state == FaceDetectedState.Detected
    val isNone: Boolean get() = state == FaceDetectedState.None

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditFaceDetected) return false
        if (state != other.state) return false
        if (detectedCount != other.detectedCount) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so equal objects hash alike; for example, count 2 gives
     * 31 × state hash + 2.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + detectedCount
        return result
    }

    override fun toString(): String {
        return "EditFaceDetected(state=$state, detectedCount=$detectedCount)"
    }

    companion object {
        private val EMPTY = EditFaceDetected()

        val empty: EditFaceDetected get() = EMPTY
    }
}
