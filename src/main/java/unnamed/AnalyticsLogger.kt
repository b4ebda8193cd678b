/*
 * The app's click/event log facade. Every event goes as (screen, category, action[, value]) to the
 * existing AceLogger sender; the many names are the forms the callers use for the same event. A
 * value given as a map, a list or a pair is written in the "KEY:value,KEY:value" form that the
 * callers build by hand elsewhere.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication

/**
 * Each method here that logs ends in sendEvent, so a change to the sending or formatting there
 * reaches all of them. The one shared state is lastEvent, which any caller thread may write.
 */
object AnalyticsLogger {

    /**
     * The last event sent, as "screen.category.action"; empty until one is sent.
     */
    @Volatile
    private var lastEvent = ""

    /**
     * Formats the value first, records the event name, then picks the sender. For example,
     * ("camera", "shutter", "tap") with no value goes to logShortEvent, while a value of
     * mapOf("ID" to 3) goes to logEvent as "ID:3".
     */
    @JvmStatic
    @JvmOverloads
    fun sendEvent(screen: String?, category: String?, action: String?, value: Any? = null) {
        // Only a null value gives null text. An empty list or map gives an empty string, which
        // still takes the logEvent path with that empty text.
        val text = format(value)
        // Null parts print as "null", so logEvent("ad", "shown") records "ad.shown.null".
        lastEvent = "$screen.$category.$action"
        // A missing value sends the short form, without any value field.
        if (text == null) {
            AceLogger.logShortEvent(screen, category, action)
        } else {
            AceLogger.logEvent(screen, category, action, text)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(screen: String?, category: String?, action: String?, value: Any? = null) = sendEvent(screen, category, action, value)

    /**
     * An event that has only a name and one value, as the ad callbacks send it.
     */
    @JvmStatic
    fun logEvent(event: String?, value: String?) = sendEvent(event, value, null)

    /**
     * An event with named parameters, sent as "key:value" pairs.
     */
    @JvmStatic
    fun logEvent(event: String?, params: Map<String, Any?>) = sendEvent(event, null, null, params)

    @JvmStatic
    @JvmOverloads
    fun log(screen: String?, category: String?, action: String?, value: Any? = null) = sendEvent(screen, category, action, value)

    @JvmStatic
    @JvmOverloads
    fun send(screen: String?, category: String?, action: String?, value: Any? = null) = sendEvent(screen, category, action, value)

    @JvmStatic
    @JvmOverloads
    fun sendClick(screen: String?, category: String?, action: String?, value: Any? = null) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun logClick(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun sendClickEvent(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun sendNClick(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    /**
     * The doc id takes the same path as any value. A list of ids, for instance, is sent joined
     * with commas.
     */
    @JvmStatic
    fun sendLog(screen: String?, category: String?, action: String?, docId: Any?) = sendEvent(screen, category, action, docId)

    @JvmStatic
    fun logEventWithDocId(screen: String?, category: String?, action: String?, docId: Any?) = sendEvent(screen, category, action, docId)

    @JvmStatic
    fun logEventWithLabel(screen: String?, category: String?, action: String?, label: Any?) = sendEvent(screen, category, action, label)

    @JvmStatic
    fun logEventWithValue(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun logEventWithParams(screen: String?, category: String?, action: String?, params: Any?) = sendEvent(screen, category, action, params)

    @JvmStatic
    fun logWithValue(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun logWithParams(screen: String?, category: String?, action: String?, params: Any?) = sendEvent(screen, category, action, params)

    @JvmStatic
    fun sendEventWithLabel(screen: String?, category: String?, action: String?, label: Any?) = sendEvent(screen, category, action, label)

    @JvmStatic
    fun sendEventWithValue(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun sendEventWithParam(screen: String?, category: String?, action: String?, param: Any?) = sendEvent(screen, category, action, param)

    @JvmStatic
    fun sendEventWithParams(screen: String?, category: String?, action: String?, params: Any?) = sendEvent(screen, category, action, params)

    @JvmStatic
    fun sendClickWithLabel(screen: String?, category: String?, action: String?, label: Any?) = sendEvent(screen, category, action, label)

    @JvmStatic
    fun sendClickWithValue(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun sendClickWithParam(screen: String?, category: String?, action: String?, param: Any?) = sendEvent(screen, category, action, param)

    /**
     * The device id the log and the servers know this install by.
     */
    @JvmStatic
    fun getClientId(): String = DuidProvider.getDuid(SodaApplication.getContext())

    /**
     * Gives the same id as getClientId and getDeviceId, all read from DuidProvider with the
     * application context.
     */
    @JvmStatic
    fun getDuid(): String = DuidProvider.getDuid(SodaApplication.getContext())

    /**
     * A plain volatile read, with no lock around the send. Under sends from several threads, it
     * gives whichever name was written last, which is not necessarily the caller's own.
     */
    @JvmStatic
    fun state(): String = lastEvent

    @JvmStatic
    fun getDeviceId(): String = DuidProvider.getDuid(SodaApplication.getContext())

    @JvmStatic
    @JvmOverloads
    fun event(screen: String?, category: String?, action: String?, value: Any? = null) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun logEventDetail(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    @JvmStatic
    @JvmOverloads
    fun logEditAction(screen: String?, category: String?, action: String?, value: Any? = null) = sendEvent(screen, category, action, value)

    @JvmStatic
    fun logEditDone(screen: String?, category: String?, action: String?, value: Any?) = sendEvent(screen, category, action, value)

    /**
     * A Map becomes its entries as "key:value" joined by commas, with values written by toString
     * and not formatted further. A Pair becomes "first:second". An Iterable formats each element
     * in turn, so listOf("K" to 1, null, 2) becomes "K:1,,2", a null element leaving an empty
     * slot. Anything else, arrays included, uses toString.
     */
    private fun format(value: Any?): String? = when (value) {
        // No text here makes sendEvent send the short event.
        null -> null
        is Map<*, *> -> value.entries.joinToString(",") { "${it.key}:${it.value}" }
        is kotlin.Pair<*, *> -> "${value.first}:${value.second}"
        is Iterable<*> -> value.joinToString(",") { format(it) ?: "" }
        else -> value.toString()
    }
}
