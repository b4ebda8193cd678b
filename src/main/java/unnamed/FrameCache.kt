/*
 * Holds a timestamp and two string-to-float maps. Two caches are equal when all three match by
 * content, even if they are different instances.
 */
package unnamed

import java.util.HashMap

class FrameCache {

    var timestamp = 0L
    val entriesById = HashMap<String, Float>()
    val entriesByKey = HashMap<String, Float>()

    override fun equals(other: Any?): Boolean {
        return other is FrameCache
                && timestamp == other.timestamp
                && entriesById == other.entriesById
                && entriesByKey == other.entriesByKey
    }

    companion object {
        /**
         * DEFAULT is one shared instance with mutable maps, so anything put into it is seen
         * through every reference to DEFAULT.
         */
        @JvmField
        val DEFAULT = FrameCache()
    }

}
