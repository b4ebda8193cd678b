package unnamed

import android.util.Log

/**
 * Reports problems found at run time to the device log under the tag "AppLogger".
 */
class AppLogger {
    fun log(title: String, message: String) {
        Log.w("AppLogger", "$title $message")
    }

    companion object {
        @JvmField
        val shared = AppLogger()
    }
}
