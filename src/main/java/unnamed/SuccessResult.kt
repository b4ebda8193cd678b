package unnamed

class SuccessResult(
    val resultFilePath: String,
    private val photoId: Long,
    val base64Image: String
) {
    /**
     * Equality compares all three fields, including the whole base64 string.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false

        if (resultFilePath != other.resultFilePath) return false
        if (photoId != other.photoId) return false
        if (base64Image != other.base64Image) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resultFilePath.hashCode()
        result = 31 * result + photoId.hashCode()
        result = 31 * result + base64Image.hashCode()
        return result
    }

    /**
     * The output includes the full base64 image, so it can be very long.
     */
    override fun toString(): String {
        return "Success(resultFilePath=$resultFilePath, photoId=$photoId, base64Image=$base64Image)"
    }
}
