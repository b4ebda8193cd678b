/*
 * Immutable pair of a face track id and an EPFaceAngle item, with value equality over both fields.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle

class EPFaceAngleFocus(
    private val trackId: Int = -1,
    private val item: EPFaceAngle = EPFaceAngle.None
) {

    fun getTrackId() = trackId

    fun getItem() = item

    fun getAngleValue() = item.default

    /**
     * A track id of -1 or an item that reports isNone counts as empty. The default (-1, None) is
     * therefore empty.
     */
    /** The slider range of the focused angle. */
    fun range(): FaceAngleRange = FaceAngleRange(item)

    /** The angle's default value. */
    val defaultValue: Float
        get() = item.default

    /** No face or no angle is focused (the starting focus). */
    val isDefault: Boolean
        get() = isEmpty()

    fun isEmpty(): Boolean {
        return trackId == -1 || item.isNone
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EPFaceAngleFocus) return false

        if (trackId != other.trackId) return false
        if (item != other.item) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal focuses hash alike.
     */
    override fun hashCode(): Int {
        var result = trackId
        result = 31 * result + item.hashCode()
        return result
    }

    override fun toString(): String {
        return "EPFaceAngleFocus(trackId=$trackId, item=$item)"
    }

    companion object {
        /**
         * Shared instance returned by getDefault. It equals any new EPFaceAngleFocus() built with
         * the defaults.
         */
        private val DEFAULT = EPFaceAngleFocus(
            trackId = -1,
            item = EPFaceAngle.None
        )

        fun getDefault() = DEFAULT
    }
}

/** The slider range of one face angle: min..max, centred when it goes both ways. */
class FaceAngleRange(private val item: EPFaceAngle) {
    val isNone: Boolean
        get() = item.isNone

    val isFullDuplex: Boolean
        get() = item.isFullDuplex

    fun min(): Float = item.min

    fun max(): Float = item.max
}
