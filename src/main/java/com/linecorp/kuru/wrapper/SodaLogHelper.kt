package com.linecorp.kuru.wrapper

import android.util.Log

import unnamed.LogHelper as Logger

/**
 * Only w and e reach the platform log.
 */
class SodaLogHelper: Logger {
    fun w(logFormat: String, vararg logArgs: Any) {
        // With no arguments the text is logged as-is, so a literal "%" is not parsed.
        if (logArgs.isNullOrEmpty()) {
            Log.w(TAG, logFormat)
        } else {
            // String.format uses the default locale and throws on a mismatched format.
            val logMsg = String.format(logFormat, *logArgs)
            Log.w(TAG, logMsg)
        }
    }

    fun w(t: Throwable) {
        Log.w(TAG, t)
    }

    // The message is formatted but not written to the log.
    override fun d(logFormat: String, vararg logArgs: Any) {
        if (logArgs.isNullOrEmpty()) return
        val logMsg = String.format(logFormat, *logArgs)
    }

    fun e(logFormat: String, vararg logArgs: Any) {
        if (logArgs.isNullOrEmpty()) {
            Log.e(TAG, logFormat)
        } else {
            val logMsg = String.format(logFormat, *logArgs)
            Log.e(TAG, logMsg)
        }
    }

    // The message is formatted but not written to the log.
    fun i(logFormat: String, vararg logArgs: Any) {
        if (logArgs.isNullOrEmpty()) {
        } else {
            val logMsg = String.format(logFormat, *logArgs)
        }
    }

    // The message is formatted but not written to the log.
    fun v(logFormat: String, vararg logArgs: Any) {
        if (logArgs.isNullOrEmpty()) return
        val logMsg = String.format(logFormat, *logArgs)
    }

    companion object {
        private const val TAG = "SodaLogHelper"
    }
}
