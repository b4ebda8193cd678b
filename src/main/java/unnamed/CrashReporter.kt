package unnamed

import android.util.Log

/**
 * The crash reporter that the Flutter store screen reports its errors to. It keeps the custom keys
 * set so far and records each error, with those keys, to the log.
 */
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
