/*
 * Holds a result file path, a private photo id, a base64 image string and a landmarks string.
 * hashCode mixes all four fields with a 31 multiplier, so it stays consistent with equals.
 * toString prints every field in full, so its length grows with the base64 image.
 */
package unnamed

class SuccessResult(
    val resultFilePath: String,
    private val photoId: Long,
    val base64Image: String,
    val landmarks: String
) {
    /**
     * Equality compares all four fields, including the whole base64 string.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false

        if (resultFilePath != other.resultFilePath) return false
        if (photoId != other.photoId) return false
        if (base64Image != other.base64Image) return false
        if (landmarks != other.landmarks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resultFilePath.hashCode()
        result = 31 * result + photoId.hashCode()
        result = 31 * result + base64Image.hashCode()
        result = 31 * result + landmarks.hashCode()
        return result
    }

    override fun toString(): String {
        return "Success(resultFilePath=$resultFilePath, photoId=$photoId, base64Image=$base64Image, landmarks=$landmarks)"
    }
}
