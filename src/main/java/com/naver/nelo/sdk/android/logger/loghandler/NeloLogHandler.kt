/*
 * Turns log calls into Nelo log records that are queued for sending to reportServer. Three
 * collections hold attribute state: attributesPre, attributesToAdd, and attributesToRemove for
 * keys that were explicitly removed. Changes and snapshots of them happen under the handler's own
 * lock. Each log path takes a merged copy of the attributes, where attributesPre wins on a clash,
 * plus a copy of the removal set. It then passes them to LogGenerator, either immediately (ANR,
 * crash) or inside a task on EventBufferManager (normal and session logs). Only normal logs are
 * echoed to the optional logcat handler and filtered by logLevel.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.SessionMode
import com.naver.nelo.sdk.android.buffer.EventBufferManager
import com.naver.nelo.sdk.android.buffer.NeloNormalLogRunnable
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.log.BasicInfoManager
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.log.LogGenerator
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.util.concurrent.ConcurrentHashMap
import okio.buffer

internal class NeloLogHandler(
    internal val reportServer: String,
    private var logLevel: LogLevel = LogLevel.DEBUG,
    private val attributesPre: ConcurrentHashMap<String, Any> = ConcurrentHashMap(),
    private val attributesToAdd: ConcurrentHashMap<String, Any> = ConcurrentHashMap(),
    private val attributesToRemove: MutableSet<String>,
    internal val sessionMode: SessionMode = SessionMode.NONE,
    private val logcatLogHandler: LogHandler? = null,
) : LogHandler {

    /**
     * The public path applies the reserved check. The value always goes into attributesToAdd, and
     * it also overwrites attributesPre when that map already holds the key.
     */
    override fun addAttribute(key: String, value: String?) {
        addAttribute(key, value, true)
    }

    /**
     * Keys are resolved in this order: the "logLevel" pseudo-key, then removed keys (which return
     * null), then attributesPre, then attributesToAdd. Only after those does it ask
     * BasicInfoManager, outside the lock. A removed key therefore hides even a BasicInfoManager
     * value.
     */
    override fun getAttribute(key: String): String? {
        return try {
            synchronized(this) {
                if ("logLevel" == key) return logLevel.toString()
                if (attributesToRemove.contains(key)) return null
                if (attributesPre.containsKey(key)) return attributesPre[key].toString()
                if (attributesToAdd.containsKey(key)) return attributesToAdd[key].toString()
            }

            BasicInfoManager.getAttribute(key)

        } catch (e: Exception) {
            RuntimeUtils.getInnerLogger().w("removeAttribute error", e)
            null
        }
    }

    /**
     * The key is cleared from both maps and recorded in attributesToRemove. Snapshots then pass it
     * to LogGenerator as removeCheck, and getAttribute returns null for it, until addAttribute
     * sets it again.
     */
    override fun removeAttribute(key: String) {
        try {
            synchronized(this) {
                attributesToAdd.remove(key)
                attributesPre.remove(key)
                attributesToRemove.add(key)
            }
        } catch (e: Exception) {
            RuntimeUtils.getInnerLogger().w("removeAttribute error", e)
        }
    }

    /**
     * With the check, the value goes into attributesToAdd and updates attributesPre only if the
     * key is already there. Without it, the value goes only into attributesPre. For example, if
     * pre holds {A=1}, addAttribute("A","2",true) leaves pre {A=2} and toAdd {A=2}. Either way the
     * key leaves attributesToRemove. A null value is stored as the string "null".
     */
    fun addAttribute(key: String, value: String?, needCheckReserved: Boolean) {
        try {
            synchronized(this) {
                val orgValue = value ?: "null"

                if (needCheckReserved) {
                    if (attributesPre.containsKey(key)) {
                        attributesPre[key] = orgValue
                    }

                    attributesToAdd[key] = orgValue
                } else {
                    attributesPre[key] = orgValue
                }

                attributesToRemove.remove(key)
            }
        } catch (e: Exception) {
            RuntimeUtils.getInnerLogger().w("addAttribute error", e)
        }
    }

    /**
     * A null argument leaves the current threshold unchanged.
     */
    fun setLogLevel(logLevel: LogLevel?) {
        try {
            if (logLevel != null) {
                this.logLevel = logLevel
            }
        } catch (e: Exception) {
            RuntimeUtils.getInnerLogger().w("setLogLevel, error", e)
        }
    }

    /**
     * Only attributesToAdd is counted, so keys stored with needCheckReserved false are not
     * included.
     */
    internal fun getCustomAttrSize(): Int {
        return attributesToAdd.size
    }

    internal fun containsCustomAttr(key: String): Boolean {
        return attributesToAdd.containsKey(key)
    }

    /**
     * The record is built on the calling thread and enqueued directly. This skips
     * EventBufferManager, the logcat echo and the logLevel filter.
     */
    internal fun handleAnr(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any>,
        timestamp: Long?
    ) {
        val log = generateAnrLog(level, message, throwable, localAttributes, timestamp)

        NeloMessages.enqueueEventMessage(log)
    }

    /**
     * The crash record is built, enqueued and flushed while holding the lock. Attribute changes
     * and other logs on this handler wait until flushCrash returns. The declared
     * InterruptedException is not caught here.
     */
    @Throws(InterruptedException::class)
    internal fun handleSilentCrash(
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any> = emptyMap()

    ) {
        synchronized(this) {
            val log = generateCrashLog(message, throwable, localAttributes)
            NeloMessages.enqueueEventMessage(log)
            NeloMessages.flushCrash()
        }
    }

    /**
     * Unlike handleLog, session logs have no logcat echo and no logLevel filter, and they always
     * carry a null throwable.
     */
    internal fun handleSessionLog(
        level: LogLevel,
        message: String,
        localAttributes: Map<String, Any>,
        timestamp: Long?
    ) {
        try {
            synchronized(this) {
                // attributesToAdd is copied first, then attributesPre overwrites matching keys.
                // For example, toAdd {A=1, B=2} plus pre {A=9} gives {A=9, B=2}. Because these are
                // copies, later attribute changes do not affect the queued task.
                val totalAttributes = attributesToAdd.toMap().toMutableMap()
                totalAttributes.putAll(attributesPre)
                val removeCheck = attributesToRemove.toSet()
                // SessionID is read at call time and replaces any custom attribute with that name.
                totalAttributes["SessionID"] =
                    BasicInfoManager.getAttribute("SessionID")

                // The record is generated later, when the buffer runs this task, from the snapshot
                // taken above.
                EventBufferManager.addTrackEventTask(
                    Runnable {
                        val log = LogGenerator.generateLog(
                            reportServer,
                            LogType.NORMAL,
                            totalAttributes,
                            removeCheck,
                            timestamp,
                            localAttributes,
                            level,
                            message,
                            null
                        )
                        NeloMessages.enqueueEventMessage(log)
                    }
                )
            }
        } catch (e: Throwable) {
            RuntimeUtils.getInnerLogger().w("handleSessionLog, handleSessionLog error", e)
        }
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
            // Logcat receives the message before the level check, so even messages that are
            // dropped below still appear there.
            logcatLogHandler?.handleLog(level, message, throwable, localAttributes, timestamp)

            synchronized(this) {
                // A message passes when its level value is at least the threshold's. With the
                // default DEBUG threshold, DEBUG and every higher level are queued.
                if (level.value >= logLevel.value) {
                    var msg = message
                    // Messages longer than 512000 characters trigger a warning with the original
                    // length. They are then cut to their first 512000 characters.
                    if (msg.length > 512000) {
                        RuntimeUtils.getInnerLogger().w("The msg is too long, maximum supported length 512000, msg Length: ${message.length}")
                        msg = message.substring(0, 512000)
                    }

                    var totalAttributes = attributesToAdd.toMap().toMutableMap()
                    totalAttributes.putAll(attributesPre)
                    val removeCheck = attributesToRemove.toSet()
                    totalAttributes["SessionID"] =
                        BasicInfoManager.getAttribute("SessionID")

                    // The runnable receives the snapshot, the truncated message, the throwable and
                    // isWithLogcat. LogGenerator work happens when the buffer executes it.
                    EventBufferManager.addTrackEventTask(
                        NeloNormalLogRunnable(
                            reportServer,
                            totalAttributes,
                            removeCheck,
                            timestamp,
                            localAttributes,
                            level,
                            msg,
                            throwable,
                            isWithLogcat
                        )
                    )

                    return
                } else {
                    RuntimeUtils.getInnerLogger().w("The log's level is lower than the logger setting, ignored")
                }
            }
        } catch (t: Throwable) {
            RuntimeUtils.getInnerLogger().w("handleLog, handleLog error", t)
        }
    }

    /**
     * Builds a NORMAL record with the caller's level and timestamp. Unlike handleLog, it adds no
     * SessionID and applies no length limit.
     */
    internal fun generateAnrLog(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any>,
        timestamp: Long?
    ): Log {
        return synchronized(this) {
            val totalAttributes = attributesToAdd.toMap().toMutableMap()
            totalAttributes.putAll(attributesPre)
            val removeCheck = attributesToRemove.toSet()

            LogGenerator.generateLog(
                reportServer,
                LogType.NORMAL,
                totalAttributes,
                removeCheck,
                timestamp,
                localAttributes,
                level,
                message,
                throwable
            )
        }
    }

    /**
     * Crash records always use LogType.CRASH, the FATAL level and a null timestamp, whatever the
     * caller passes.
     */
    internal fun generateCrashLog(
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any> = emptyMap()
    ): Log {
        return synchronized(this) {
            val totalAttributes = attributesToAdd.toMap().toMutableMap()
            totalAttributes.putAll(attributesPre)
            val removeCheck = attributesToRemove.toSet()

            LogGenerator.generateLog(
                reportServer,
                LogType.CRASH,
                totalAttributes,
                removeCheck,
                null,
                localAttributes,
                LogLevel.FATAL,
                message,
                throwable
            )
        }
    }
}
