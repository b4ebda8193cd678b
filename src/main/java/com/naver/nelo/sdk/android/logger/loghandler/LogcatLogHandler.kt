/*
 * Writes log messages to Android logcat and ignores all attribute calls. In debug mode it captures
 * a fresh stack trace and looks for the first frame outside the classes in IGNORED_CLASS_NAMES.
 * For short messages, it appends that frame's method, file and line. A throwable is printed as a
 * second logcat entry with the same level and tag. Any failure is logged as a warning instead of
 * being thrown to the caller.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import android.util.Log
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.InternalLogger
import com.naver.nelo.sdk.android.logger.Logger

internal class LogcatLogHandler(
    private val tag: String? = null
) : LogHandler {

    override fun addAttribute(key: String, value: String?) {
        // no op
    }

    override fun getAttribute(key: String): String? {
        return null
    }

    /**
     * Frames are checked in stack order, from innermost outward. The result is null when every
     * frame's class is listed as ignored.
     */
    private fun findValidCallStackElement(stackTraces: Array<StackTraceElement>): StackTraceElement? {
        for (stackTrace in stackTraces) {
            if (stackTrace.className !in IGNORED_CLASS_NAMES) {
                return stackTrace
            }
        }

        return null
    }

    private fun getCallerStackElement(): StackTraceElement? {
        // Outside debug mode no Throwable is created, so release output never carries the caller
        // suffix.
        if (!AppLogger.isDebug) return null

        val throwable = Throwable()
        val element = throwable.stackTrace
        return findValidCallStackElement(element)
    }

    private fun resolveTag(): String {
        var tagName = tag

        if (tagName == null) {
            tagName = "[NeloLog]"
        }

        return tagName
    }

    private fun resolveSuffix(stackTraceElement: StackTraceElement?): String {
        if (stackTraceElement == null) return ""

        return "\t| at .${stackTraceElement.methodName}(${stackTraceElement.fileName}:${stackTraceElement.lineNumber})"
    }

    override fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any>,
        timestamp: Long?,
        isWithLogcat: Boolean
    ) {
        try {
            val callerStackTraceElement = getCallerStackElement()
            val tagName = resolveTag()
            // Levels above Log.ASSERT are clamped to it so that Log.println gets a priority
            // Android defines. For example, a value of 8 is printed at priority 7.
            val level = if (level.value > Log.ASSERT) Log.ASSERT else level.value

            // long messages are printed without the caller suffix
            if (message.length < 4096) {
                Log.println(level, tagName, message + resolveSuffix(callerStackTraceElement))
            } else {
                Log.println(level, tagName, message)
            }

            if (throwable != null) {
                Log.println(level, tagName, Log.getStackTraceString(throwable))
            }

        } catch (e: Throwable) {
            // Reporting the failure is wrapped in its own try, so a second error inside Log.w
            // cannot escape handleLog.
            try {
                Log.w("[NeloIn]", "LogcatLogHandler error", e)
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun removeAttribute(key: String) {
        // no op
    }

    companion object {
        private const val MAX_TAG_LENGTH = 23

        /**
         * This array starts empty. Until setIgnoredClassNames runs, the innermost frame
         * (getCallerStackElement itself) is taken as the caller.
         */
        internal var IGNORED_CLASS_NAMES: Array<String> = emptyArray()

        internal fun setIgnoredClassNames() {
            IGNORED_CLASS_NAMES = arrayOf(
                Logger::class.java.canonicalName as String,
                InternalLogger::class.java.canonicalName as String,
                LogHandler::class.java.canonicalName as String,
                LogcatLogHandler::class.java.canonicalName as String,
                NeloLogHandler::class.java.canonicalName as String,
                NoOpLogHandler::class.java.canonicalName as String,
            )
        }
    }
}
