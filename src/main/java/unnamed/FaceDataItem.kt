package unnamed

/**
 * One face of the video retouch face list, made from a clustering result: the clustering's unique
 * face id (which selects the face in the guide view and the renderer) and the thumbnail captured
 * for it.
 */
data class FaceDataItem(
    val id: Int,
    val thumbnailPath: String,
)
