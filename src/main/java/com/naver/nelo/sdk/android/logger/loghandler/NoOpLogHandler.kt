/*
 * Serves as a handler that stores nothing and sends no logs. Each interface call only reports, at
 * error level through the internal logger, that a no-op handler is in use, which points to a
 * problem when the logger was built.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.utils.RuntimeUtils

internal class NoOpLogHandler : LogHandler {
    override fun addAttribute(key: String, value: String?) {
        RuntimeUtils.getInnerLogger().e(
            "NoOpLogHandler addAttribute, It's a no op log handler! There may be something wrong when building the logger"
        )
    }

    /**
     * Returns null for every key, the same result NeloLogHandler gives for a removed key.
     */
    override fun getAttribute(key: String): String? {
        RuntimeUtils.getInnerLogger().e(
            "NoOpLogHandler getAttribute, It's a no op log handler! There may be something wrong when building the logger"
        )
        return null
    }

    /**
     * The message, throwable and attributes are discarded, and only the error report is written.
     */
    override fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any>,
        timestamp: Long?,
        isWithLogcat: Boolean
    ) {
        RuntimeUtils.getInnerLogger().e(
            "NoOpLogHandler handleLog, It's a no op log handler! There may be something wrong when building the logger"
        )
    }

    override fun removeAttribute(key: String) {
        RuntimeUtils.getInnerLogger().e(
            "NoOpLogHandler removeAttribute, It's a no op log handler! There may be something wrong when building the logger"
        )
    }
}
