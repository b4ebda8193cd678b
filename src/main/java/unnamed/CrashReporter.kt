package unnamed

import android.util.Log

/**
 * The crash reporter that the Flutter store screen reports its errors to. It keeps the custom keys
 * set so far and records each error, with those keys, to the log.
 */
object CrashReporter {
    private const val TAG = "CrashReporter"
    private val customKeys = LinkedHashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    @JvmStatic
    @Synchronized
    fun recordError(name: String, message: String) {
        Log.e(TAG, "$name: $message $customKeys")
    }
}
