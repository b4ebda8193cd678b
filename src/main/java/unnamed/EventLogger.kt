package unnamed

import com.linecorp.sodacam.android.SodaApplication

/**
 * Event log calls under the names the screens use; every event goes to AnalyticsLogger (and so to
 * AceLogger), and screen views go to the AnalyticsHooks flavor hook.
 */
object EventLogger {

    @JvmStatic
    @JvmOverloads
    fun sendEvent(screen: String?, category: String?, action: String?, value: Any? = null) =
        AnalyticsLogger.sendEvent(screen, category, action, value)

    @JvmStatic
    fun sendEventWithParams(screen: String?, category: String?, action: String?, params: Any?) =
        AnalyticsLogger.sendEvent(screen, category, action, params)

    @JvmStatic
    @JvmOverloads
    fun send(screen: String?, category: String?, action: String?, value: Any? = null) =
        AnalyticsLogger.sendEvent(screen, category, action, value)

    @JvmStatic
    @JvmOverloads
    fun log(screen: String?, category: String?, action: String?, value: Any? = null) =
        AnalyticsLogger.sendEvent(screen, category, action, value)

    @JvmStatic
    @JvmOverloads
    fun logEvent(screen: String?, category: String?, action: String?, value: Any? = null) =
        AnalyticsLogger.sendEvent(screen, category, action, value)

    /**
     * Logs a link that an ad opens (guess: an "ad" event with the link, under "click" for an ad
     * click and "link" otherwise).
     */
    @JvmStatic
    fun recordUrl(url: String?, fromAd: Boolean) =
        AnalyticsLogger.sendEvent("ad", if (fromAd) "click" else "link", "url", url)

    @JvmStatic
    fun logScreen(screenName: String) = AnalyticsHooks.FLAVOR.logScreen(SodaApplication.getContext(), screenName)
}
