/*
 * Each method is a fixed alias for one android.util.Log level. verbose maps to v. debug, d, logD,
 * logDebug, logWithTag and both log forms map to d. info and notice map to i. warn, logW and w map
 * to w. error, e, errorWithCause and exception map to e. The object keeps no state, so calls are
 * independent, and any alias of a level can replace another without changing the output.
 */
package unnamed

import android.util.Log

/**
 * The view components' log: each call writes its message to android.util.Log under the tag it is given
 * (log(message) and w(message) alone under this logger's own tag).
 */
object Logger {
    /**
     * log(message) and w(message) write under this tag, so their lines carry no trace of the
     * calling class.
     */
    private const val TAG = "Logger"

    fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * The throwable forms pass it on to Log, which writes its stack trace after the message.
     */
    fun d(tag: String, message: String, throwable: Throwable) {
        Log.d(tag, message, throwable)
    }

    fun logD(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logWithTag(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun notice(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun logW(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    fun errorWithCause(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    fun exception(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
