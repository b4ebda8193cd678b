/*
 * Adds per-key request tracking and a ready flag to the temp file helper for the AI hair feature.
 * createTempFile records the request ID under its key, markReady sets the flag, and hasRequests is
 * true only after both have happened for that key. clearCache resets both maps along with the
 * parent cache.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import java.io.File

object EPHairTempFileHelper : EPTempFileHelper(EPPortraitFeature.AI_HAIR.keyName) {

    // key : readyFlag
    private val readyFlags = HashMap<Long, Boolean>()

    // key : requestId list
    private val requestIdsByKey = HashMap<Long, HashSet<String>>()

    override fun clearCache() {
        super.clearCache()
        readyFlags.clear()
        requestIdsByKey.clear()
    }

    fun createTempFile(requestId: String, key: Long): File? {
        // Request IDs are held in a set, so calling again with the same ID and key adds no second
        // entry.
        requestIdsByKey.getOrPut(key) { hashSetOf() }.add(requestId)
        // Request "r1" with key 7 gives the cache name "r1_7".
        return super.getCacheFile(requestId + "_" + key, "")
    }

    fun hasRequests(key: Long): Boolean {
        // A key that was never marked ready, or that has no recorded requests, gives false.
        return readyFlags[key] == true && (requestIdsByKey[key]?.size ?: 0) > 0
    }

    fun markReady(key: Long) {
        readyFlags[key] = true
    }

}
