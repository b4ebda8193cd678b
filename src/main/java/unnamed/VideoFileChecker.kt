/*
 * Decides whether a file holds a readable video by asking the platform's metadata reader.
 */
package unnamed

import android.media.MediaMetadataRetriever

class VideoFileChecker {
    /**
     * 0 when the file has a video track with a duration, [NO_VIDEO] when it has none, and
     * [UNREADABLE] when the reader cannot open it.
     */
    fun validate(path: String): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes"
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            if (hasVideo && duration > 0L) VALID else NO_VIDEO
        } catch (e: Exception) {
            UNREADABLE
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        const val VALID = 0
        const val NO_VIDEO = 1
        const val UNREADABLE = 2
    }
}
