/*
 * Passes SDK-internal messages to the handler only while isEnabled is true or the level is ERROR
 * or higher. Local attributes are always replaced with an empty map before forwarding.
 */
package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler

internal class InternalLogger(handler: LogHandler) : Logger(handler) {

    internal var isEnabled = false

    override fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any>,
        timestamp: Long?,
        isWithLogcat: Boolean
    ) {
        // Levels compare by numeric value, so any level whose value is at least ERROR's gets
        // through even when disabled.
        if (isEnabled || level.value >= LogLevel.ERROR.value) {
            // remove local attributes for internal logger, not allowed for internal logger
            handler.handleLog(level, message, throwable, emptyMap(), timestamp)
        }
    }
}
