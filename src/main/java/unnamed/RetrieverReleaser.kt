package unnamed

import android.media.MediaMetadataRetriever

/**
 * Frees the native resources of a retriever once it is no longer read.
 */
object RetrieverReleaser {
    fun release(retriever: MediaMetadataRetriever) {
        retriever.release()
    }
}
