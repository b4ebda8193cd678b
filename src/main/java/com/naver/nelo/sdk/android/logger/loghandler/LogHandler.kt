/*
 * Sets the contract that every handler follows: get, set and remove attributes, and handle a log
 * call. The defaults on handleLog let callers pass only a level and a message.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import com.naver.nelo.sdk.android.LogLevel

internal interface LogHandler {

    fun addAttribute(key: String, value: String?)

    fun getAttribute(key: String): String?

    fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable? = null,
        localAttributes: Map<String, Any> = emptyMap(),
        timestamp: Long? = null,
        isWithLogcat: Boolean = false
    )

    fun removeAttribute(key: String)
}
