/*
 * Stand-in for the crash-reporting service that the Flutter store screen and the breadcrumbs report to (an outside
 * service that can't be reached here): it keeps the custom keys and the last steps, and writes each error, with
 * them, to the device log.
 */
package unnamed

import android.util.Log

object CrashReporter {
    private const val TAG = "CrashReporter"
    private val customKeys = LinkedHashMap<String, String>()
    private const val MAX_BREADCRUMBS = 50
    private val breadcrumbs = ArrayDeque<String>()

    /** Keeps a step the app took (the last 50), reported with each error. */
    @JvmStatic
    @Synchronized
    fun log(message: String) {
        if (breadcrumbs.size == MAX_BREADCRUMBS) breadcrumbs.removeFirst()
        breadcrumbs.addLast(message)
    }

    @JvmStatic
    @Synchronized
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    @JvmStatic
    @Synchronized
    fun recordError(name: String, message: String) {
        Log.e(TAG, "$name: $message $customKeys ${breadcrumbs.toList()}")
    }
}
