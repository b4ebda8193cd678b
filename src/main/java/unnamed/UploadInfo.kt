package unnamed

/**
 * An image uploaded to the AI image server: the local file's full path, the path the server keeps
 * it under (what the enhance calls take as input) and the image group it was uploaded into.
 */
data class UploadInfo(
    val fullPath: String,
    val serverImagePath: String,
    val imageGroupId: String,
)
