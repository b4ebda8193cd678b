package unnamed

import android.net.Uri

/**
 * Remembers the media uri whose update (a favorite request) waits on the system dialog, until
 * the result comes back.
 */
object MediaUpdateTracker {
    @JvmStatic
    var pendingUri: Uri? = null
        private set

    @JvmStatic
    fun track(uri: Uri?) {
        pendingUri = uri
    }

    @JvmStatic
    fun reset() {
        pendingUri = null
    }
}
