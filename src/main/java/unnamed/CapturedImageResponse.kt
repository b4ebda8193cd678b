package unnamed

import android.graphics.Bitmap

class CapturedImageResponse(
    val bitmap: Bitmap?,
    val error: Throwable?
) {

    /**
     * Equality and the hash code both use bitmap and error. A null bitmap or error hashes as 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CapturedImageResponse) return false

        if (bitmap != other.bitmap) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bitmap?.hashCode() ?: 0
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReadCapturedImageResponse(bitmap=$bitmap, error=$error)"
    }
}
