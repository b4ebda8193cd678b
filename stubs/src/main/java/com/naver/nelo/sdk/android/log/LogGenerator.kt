// Stand-in for the NELO SDK's LogGenerator (the SDK is not served): builds one log event from the handler's
// attributes and the call's own ones, without the removed keys, with the level, type, body, time and the
// throwable's stack trace.
package com.naver.nelo.sdk.android.log

import com.naver.nelo.sdk.android.LogLevel

internal object LogGenerator {

    fun generateLog(
        reportServer: String,
        logType: LogType,
        attributes: Map<String, Any?>,
        removeCheck: Set<String>,
        timestamp: Long?,
        localAttributes: Map<String, Any>,
        level: LogLevel,
        message: String,
        throwable: Throwable?,
    ): Log {
        val fields = LinkedHashMap<String, Any?>(attributes)
        fields.putAll(localAttributes)
        fields.keys.removeAll(removeCheck)
        fields["logLevel"] = level.name
        fields["logType"] = logType.name
        fields["body"] = message
        fields["sendTime"] = timestamp ?: System.currentTimeMillis()
        if (throwable != null) {
            fields["stackTrace"] = android.util.Log.getStackTraceString(throwable)
        }
        return Log(reportServer, fields)
    }
}
