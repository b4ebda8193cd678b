package unnamed

/** The photo an edit session started from: its path and its media store id. */
data class EditSourceInfo(val path: String, val mediaId: String) {
    companion object {
        @JvmStatic
        fun create(path: String, mediaId: String): EditSourceInfo = EditSourceInfo(path, mediaId)
    }
}
