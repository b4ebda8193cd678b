package unnamed

import android.app.Activity
import android.net.Uri
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools

/**
 * Told when a batch deletion of gallery media starts and which uris it removed.
 */
interface MediaBatchRequestCallback {
    fun onDeleteStarted(uris: List<Uri>, flag: Boolean)

    fun onDeleteSucceeded(processed: List<Uri>)
}

/**
 * Deletes gallery media in batches through the activity's content resolver, off the main thread.
 * While a batch runs, isLoading is true and no media can be selected.
 */
class MediaBatchRequest(private val activity: Activity) {

    @Volatile
    var isLoading = false
        private set

    fun requestDelete(uris: List<Uri>, callback: MediaBatchRequestCallback) {
        isLoading = true
        callback.onDeleteStarted(uris, true)
        ThreadPools.backgroundExecutor.execute {
            val processed = uris.filter {
                try {
                    activity.contentResolver.delete(it, null, null) > 0
                } catch (e: SecurityException) {
                    false
                }
            }
            isLoading = false
            callback.onDeleteSucceeded(processed)
        }
    }

    /**
     * Whether the item at index of a list of total items can be selected: not while a batch runs.
     */
    fun canSelect(index: Int, total: Int): Boolean = !isLoading && index in 0 until total
}
