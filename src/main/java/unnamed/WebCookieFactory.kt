/*
 * Builds OkHttp clients that all derive from one shared base client. Each client gets a first
 * interceptor, which rewrites every request with the caller's headers, User-Agent and query
 * params. A second interceptor then retries unsuccessful responses. A cookie jar attaches DUID
 * and, when stored, NNB cookies for a fixed host.
 */
package unnamed

import android.net.TrafficStats
import com.linecorp.sodacam.android.SodaApplication
import java.util.Objects
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient as HttpClient

object WebCookieFactory {

    /**
     * Clients made by createClient come from newBuilder on this instance, so they share its
     * connection pool.
     */
    private val httpClient = HttpClient.Builder()
        .connectionPool(HttpConnectionPool(1, 5, TimeUnit.MINUTES))
        .build()

    private fun createDuidCookie(host: String): WebCookie {
        var builder = WebCookie.Builder()
        builder = builder.domain(host)
        builder = builder.path("/")
        builder = builder.name("DUID")

        // The cookie value is the result of Md5Util.getMD5 applied to the device id, computed
        // again on every call.
        val duid = Md5Util.getMD5(DeviceIdUtil.getDeviceId(SodaApplication.getContext()))

        return builder.value(duid).httpOnly().secure().build()
    }

    private fun createNnbCookie(host: String): WebCookie? {
        val nnb = NnbStorage.getNnb(SodaApplication.getContext())

        // A null or empty stored value means no NNB cookie is sent at all.
        if (nnb.isNullOrEmpty()) return null

        val builder = WebCookie.Builder()
            .domain(host)
            .path("/")
            .name("NNB")
            .value(nnb)

        return builder.httpOnly().secure().build()
    }

    fun createClient(cookieHost: String, userAgent: String?, headers: HashMap<String, String>, params: HashMap<String, String>): HttpClient {
        return httpClient
            .newBuilder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()

                if (!headers.isEmpty()) {
                    for (key in headers.keys) {
                        // Objects.requireNonNull makes the interceptor throw if any header key
                        // maps to a null value.
                        builder.a(key, HeaderUtil.getValidatedHeaderString(Objects.requireNonNull(headers[key])))
                    }
                }
                builder.a("User-Agent", HeaderUtil.getValidatedHeaderString(userAgent))

                val urlBuilder = chain.request().url.newBuilder()
                if (params.size > 0) {
                    for (key in params.keys) {
                        urlBuilder.b(key, params[key])
                    }
                }
                val newRequest = builder.url(urlBuilder.build()).build()
                TrafficStats.setThreadStatsTag(1212)

                // Proceeding here passes the rewritten request to the retry interceptor, so any
                // retries re-send the version with the headers and params applied.
                chain.proceed(newRequest)
            }
            .addInterceptor { chain ->
                val request = chain.request()
                var response = chain.proceed(request)

                var tryCount = 0
                // There are at most four attempts in total, the first plus three retries. After
                // that, the last unsuccessful response is returned as it is.
                while (!response.isSuccessful && tryCount < 3) {
                    // Each discarded response is closed before the request is sent again.
                    response.close()
                    response = chain.proceed(request)
                    tryCount++

                    Objects.toString(request.url)
                }
                response
            }
            .cookieJar(HostCookieJar(cookieHost))
            .build()
    }

    class HostCookieJar internal constructor(private val cookieHost: String) : CookieStore {

        /**
         * The url is ignored, so every request carries cookies scoped to cookieHost, whatever its
         * own host.
         */
        override fun loadForRequest(url: HttpUrl): List<WebCookie> {
            val cookies = ArrayList<WebCookie>()

            val nnb = createNnbCookie(cookieHost)
            nnb?.let { cookies.add(it) }

            val duid = createDuidCookie(cookieHost)
            cookies.add(duid)

            return cookies
        }

        /**
         * Cookies that servers set are dropped, so only the two generated cookies are ever sent.
         */
        override fun saveFromResponse(url: HttpUrl, cookies: List<*>) {}
    }
}
