/*
 * Sends one page click event as an asynchronous HTTP request. The event and session are turned
 * into a parameter map, a header map and a user agent string, and these are handed to
 * WebCookieFactory together with an app key to build a cookie-aware client. The headers and user
 * agent are built on first use and kept in object state, so later calls reuse them. When the
 * caller marks the send as the session end, the callback clears that client's cookie store on
 * either outcome.
 */
package unnamed

import okhttp3.Call as HttpCall
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.Locale
import okhttp3.Request
import okhttp3.Response
import okhttp3.OkHttpClient as HttpClient

/**
 * Event Collector.
 */
object EventCollector {

    private const val TAG = "EventCollector"
    private val eventSender = NetStatMetrics()
    private var headerCache: HashMap<String?, String?> = HashMap()
    private var userAgent: String? = ""
    private val appKey : String = EventServer.address()
    private val host : String = EventServer.address()
    /**
     * The path segment depends only on the build type; the host comes from EventServer.address().
     */
    private val baseUrl = if (ServiceType.isChinaBuild) "https://$host/tianyan/m" else "https://$host/white/m"

    /**
     * Returns the cached headers, building them when the cache is empty.
     */
    private fun getHeaders(eventContext : EventContext): HashMap<String?, String?> {
        // headerCache starts empty and buildHeaders fills it, so every call after the first reuses
        // the first session's Referer, whatever session is passed.
        val cachedHeaders = getCachedHeaders()
        if (cachedHeaders.isEmpty()) {
            return buildHeaders(eventContext)
        }
        return cachedHeaders
    }

    private fun getCachedHeaders() : HashMap<String?, String?> {
        return headerCache
    }

    private fun buildHeaders(eventContext : EventContext): HashMap<String?, String?> {
        val session = eventContext.session
        val headers = HashMap<String?, String?>()
        // China builds send only the Host header.
        if (!ServiceType.isChinaBuild) headers["Referer"] = "client://" + session.appId
        headers["Host"] = host
        headerCache = headers
        return headers
    }

    private fun buildEventParams(context: Context, event: PageLogEvent, eventContext : EventContext): HashMap<String?, Any?> {
        val map: HashMap<String?, Any?> = HashMap<String?, Any?>()
        map["sn"] = event.screenName
        map["e_cat"] = event.areaCode
        map["e_act"] = event.itemCode
        // e_val is added only for a non-null, non-empty docId; a blank string such as " " is still
        // sent.
        if(!event.docId.isNullOrEmpty()) {
            map["e_val"] = event.docId
        }
        // nt and t both carry the same event timestamp as a decimal string.
        map["nt"] = eventContext.event.timestamp.toString()
        map["ln"] = Locale.getDefault().toString()
        map["app"] = eventContext.session.appId
        map["vi"] = "2.3.0"
        map["t"] = eventContext.event.timestamp.toString()
        // Only the MD5 of the device id leaves the device, under "ni".
        val deviceId = DeviceIdUtil.getDeviceId(context)
        val md5 = Md5Util.md5(deviceId)
        map["ni"] = md5
        return map
    }

    private fun buildUserAgent(session: Session?, vararg args: Any?): String {
        if (session != null) {
            val str: String = session.appName
            // An empty app name gives an empty string, so sendClick keeps userAgent empty and
            // tries to build it again on the next click.
            return if (str.length > 0) {
                formatUserAgent(str, session.appVersion, session.osVersion, session.locale, session.country, session.model, session.carrier, *args)
            } else ""
        }
        return ""
    }

    private fun formatUserAgent(
        appName: String,
        appVersion: String,
        osVersion: String,
        locale: Locale?,
        country: String,
        model: String,
        carrier: String,
        vararg othervals: Any?
    ): String {
        // Only the OS version, manufacturer, model, app name and version are used; for example,
        // osVersion "13", model "X1", app "App" and version "2.0" give "aceApps (Android OS 13;
        // <manufacturer> X1; App; 2.0)".
        val sb = StringBuilder()
        sb.append("aceApps (")
        sb.append("Android OS $osVersion")
        sb.append("; ")
        sb.append(Build.MANUFACTURER).append(" ").append(model)
        sb.append("; ")
        sb.append(appName)
        sb.append("; ")
        sb.append(appVersion)
        sb.append(")")
        return sb.toString()
    }

    fun sendClick(context: Context, session: Session?, event: PageLogEvent?, runOnSessSend: Boolean) {
        // A null session or event logs a warning and sends nothing; no callback runs.
        if (session == null || event == null) {
            Log.w(TAG, "EventCollector.click() : session or event is null.")
            return
        }
        val eventContext = EventContext(session, event)
        if (userAgent.isNullOrEmpty()) {
            userAgent = buildUserAgent(session, 0)
        }
        val cookieHttp = WebCookieFactory.createClient(
            appKey,
            userAgent, getHeaders(eventContext),
            buildEventParams(context, event, eventContext)
        )
        // The request carries only the base URL; parameters, headers and user agent go to the
        // client factory.
        val request = Request.Builder().url(baseUrl).build()
        // FirebasePerfOkHttpClient wraps the OkHttp enqueue so the call is traced; the callback
        // runs later on an OkHttp thread, not on the caller's.
        FirebasePerfOkHttpClient.enqueue(cookieHttp.newCall(request), SendCallback(runOnSessSend, cookieHttp, eventContext))
    }

    private class SendCallback(
        private val sessEnd: Boolean,
        private val cookieClient: HttpClient,
        private val msgContext: EventContext
    ) : HttpCallback {

        override fun onFailure(call: HttpCall, e: IOException) {
            e.toString()
            if (sessEnd) {
                cookieClient.cookieStore().clear()
            }
        }

        override fun onResponse(call: HttpCall, response: Response) {
            // Closing the response frees its connection; the body is never read.
            response.close()
            if (sessEnd) {
                cookieClient.cookieStore().clear()
            }
        }
    }

    /**
     * Pairs the session and event for one send, so the header and parameter builders and the
     * callback share the same pair.
     */
    private class EventContext (
        val session: Session,
        val event: PageLogEvent,
    ) {
        override fun toString(): String {
            return javaClass.simpleName + '{'.toString() + "session=" + session + ',' + "event=" + event + '}'
        }
    }
}
