/*
 * Forwards click-log events to AnalyticsLogger.sendEvent; all three methods pass their four
 * arguments through unchanged.
 */
package unnamed

/**
 * The editor's click log: each event goes on to AnalyticsLogger.
 */
object NClickLogger {

    /**
     * JvmOverloads adds a three-argument form for Java callers, which sends value as null.
     */
    @JvmStatic
    @JvmOverloads
    fun send(screen: String?, category: String?, action: String?, value: Any? = null) = AnalyticsLogger.sendEvent(screen, category, action, value)

    @JvmStatic
    fun sendWithParam(screen: String?, category: String?, action: String?, param: Any?) = AnalyticsLogger.sendEvent(screen, category, action, param)

    @JvmStatic
    fun sendWithValue(screen: String?, category: String?, action: String?, value: Any?) = AnalyticsLogger.sendEvent(screen, category, action, value)
}
