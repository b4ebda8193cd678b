package unnamed

import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode

/**
 * The faces found in the photo being enhanced: their crop positions, the HD-face model info and
 * the HD-face crop positions. empty() stands for "not looked for yet" and is told apart by
 * identity, so a photo with no face is a result of its own.
 */
class EnhanceFaceResult(
    val posList: List<FloatArray>,
    val enhanceModelInfo: EnhanceModelInfo?,
    val hdFacePosList: List<FloatArray>?
) {
    val detected: Boolean
        get() = posList.isNotEmpty()

    /** Set, and when a face was found its HD-face model info has arrived. */
    val isReady: Boolean
        get() = this !== EMPTY && !(detected && enhanceModelInfo == null)

    fun hasPositions(): Boolean = posList.isNotEmpty()

    /** The crop positions to send for mode: the HD-face ones for an HD-face mode, once found. */
    fun facePositions(mode: EnhanceMode): List<FloatArray> =
        if (mode.isHDFace) hdFacePosList ?: posList else posList

    companion object {
        private val EMPTY = EnhanceFaceResult(emptyList(), null, null)

        fun empty(): EnhanceFaceResult = EMPTY
    }
}
