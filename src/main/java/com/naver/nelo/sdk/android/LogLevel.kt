package com.naver.nelo.sdk.android

import android.util.Log

/**
 * Nelo log levels; value is the Android log priority, and FATAL lies above Log.ASSERT.
 */
enum class LogLevel(val value: Int) {
    DEBUG(Log.DEBUG),
    ERROR(Log.ERROR),
    FATAL(Log.ASSERT + 1),
}
