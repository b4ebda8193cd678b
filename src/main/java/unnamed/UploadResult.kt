package unnamed

/**
 * An uploaded image: its file path and the keys the server gave its parts.
 */
data class UploadResult(
    val path: String,
    val keyList: List<String>,
)
