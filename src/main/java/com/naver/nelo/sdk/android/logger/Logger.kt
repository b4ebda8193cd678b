package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler

/**
 * Hands each log line to its handler. The level helpers fill in the rest with the handler's
 * defaults; there is no warning level, so w logs at DEBUG.
 */
internal open class Logger(internal val handler: LogHandler) {

    open fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable? = null,
        localAttributes: Map<String, Any> = emptyMap(),
        timestamp: Long? = null,
        isWithLogcat: Boolean = false
    ) {
        handler.handleLog(level, message, throwable, localAttributes, timestamp, isWithLogcat)
    }

    fun d(message: String, throwable: Throwable? = null) {
        handleLog(LogLevel.DEBUG, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        handleLog(LogLevel.DEBUG, message, throwable)
    }

    fun e(message: String, throwable: Throwable? = null) {
        handleLog(LogLevel.ERROR, message, throwable)
    }
}
