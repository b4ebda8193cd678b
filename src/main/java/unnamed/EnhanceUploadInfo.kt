/*
 * Immutable value holding an origin path and a key list, with equality, hashing and text built
 * from both fields.
 */
package unnamed

/**
 * 인핸서 업로드 정보 (원본, 키 리스트)
 */
class EnhanceUploadInfo(
    private val originPath: String = "",
    private val key: List<String> = emptyList()
) {
    /**
     * Two instances are equal when the paths match and the key lists hold equal elements in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is EnhanceUploadInfo -> false
            originPath != other.originPath -> false
            key != other.key -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = originPath.hashCode()
        // Uses the usual 31-multiplier combination of the same two fields that equals compares, so
        // equal instances hash alike.
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String {
        return "EPEnhanceUploadInfo(originPath=$originPath, key=$key)"
    }

    fun getKey(): List<String> {
        return key
    }

    companion object {
        /**
         * EMPTY EnhanceUploadInfo
         * - originPath: "" (empty string)
         */
        private val EMPTY: EnhanceUploadInfo = EnhanceUploadInfo()
    }
}
