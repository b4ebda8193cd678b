/*
 * Builds and holds one configured HTTP client per enum constant; the constants differ in whether a
 * session key, the client id and a VIP flag go into requests. Each constant builds its client in
 * its initializer, so all four exist once the enum class is initialized, and get returns that
 * shared client. createHttpClient instead builds a new client with caller-given timeouts.
 * createBuilder holds the common setup: the network dispatcher, millisecond timeouts and one
 * interceptor that hands the request builder values such as User-Agent and x-timezone before the
 * request proceeds.
 */
package com.linecorp.sodacam.android.infra

import android.net.TrafficStats
import android.util.Log
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.linecorp.sodacam.android.purchase.PriceFormatter
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import unnamed.AnalyticsLogger
import unnamed.ApiHeaderInterceptor
import com.linecorp.sodacam.android.utils.StringUtils2 as CodecUtils
import com.linecorp.sodacam.android.infra.serverapi.ApiExecutors as DispatcherHolder
import okhttp3.OkHttpClient as HttpClient2
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as LocaleUtils
import unnamed.AccountStore as SessionKeyProvider

enum class HttpClientFactory(
    addSessionKeyOnBuild: Boolean,
    addDuid: Boolean,
    addVipUser: Boolean,
) {
    INSTANCE(true, true, false),
    INSTANCE_WITHOUT_SESSIONKEY(false, true, false),
    INSTANCE_WITHOUT_DUID(true, false, false),
    INSTANCE_MOON(false, true, true);

    private val httpClient: HttpClient2;

    init {
        // The session key is read on each request, so a shared client always sends the key that
        // is current at that time.
        httpClient = createBuilder(
            DEFAULT_TIMEOUT_CONNECTION,
            DEFAULT_TIMEOUT_READ,
            DEFAULT_TIMEOUT_WRITE,
            sessionKey = { if (addSessionKeyOnBuild) SessionKeyProvider.getSessionKey() else "" },
            addDuid = addDuid,
            addVipUser = addVipUser
        ).build()
    }

    private fun createBuilder(
        connectionTimeOut: Int,
        readTimeOut: Int,
        writeTimeOut: Int,
        sessionKey: () -> String,
        addDuid: Boolean = true,
        addVipUser: Boolean = false
    ): HttpClient2.Builder {
        val builder = HttpClient2.Builder()
            .dispatcher(DispatcherHolder.networkExecutor)
            .connectTimeout(connectionTimeOut.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeOut.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeOut.toLong(), TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                val reqBuilder = chain.request().newBuilder()
                    .header("User-Agent", LocaleUtils.getUserAgent())
                // The client id, user agent, VIP status and session key are read on each request.
                if (addDuid) {
                    reqBuilder.header("x-duid", AnalyticsLogger.getClientId())
                }
                if (addVipUser && PriceFormatter.isVipUser()) {
                    reqBuilder.header("x-user-vip", "true")
                }
                // The zone id is read per request, for example "Asia/Seoul", so a device time zone
                // change applies at once.
                reqBuilder.header("x-timezone", ZoneId.systemDefault().id)
                val key = sessionKey()
                if (CodecUtils.isNotEmpty(key)) {
                    reqBuilder.header("Authorization", key)
                }
                // The thread id is a Long and is truncated to Int here, so traffic statistics
                // attribute this request to a tag derived from the current thread.
                TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                chain.proceed(reqBuilder.build())
            }

        return builder
    }

    private fun addDebugInterceptors(clientBuilder: HttpClient2.Builder): HttpClient2.Builder =
        clientBuilder
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .addNetworkInterceptor(StethoInterceptor())
            .addNetworkInterceptor(ApiHeaderInterceptor.create())


    /**
     * This path always includes the client id and reads the session key once, at call time.
     */
    fun createHttpClient(
        connectionTimeOut: Int,
        readTimeOut: Int,
        writeTimeOut: Int,
        addVipUser: Boolean = false
    ): HttpClient2 {
        val sessionKey = SessionKeyProvider.getSessionKey()
        return createBuilder(connectionTimeOut, readTimeOut, writeTimeOut, { sessionKey }, addVipUser = addVipUser).build()
    }

    /**
     * return logging interceptor.
     */
    private fun httpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor {
            Log.e("@@@@@@ :", "$it")
        }.setLevel(HttpLoggingInterceptor.Level.BODY)

    fun get(): HttpClient2 = httpClient

}

/**
 * These values are in milliseconds: 15 s to connect, 60 s to read and 90 s to write. They stand
 * outside the enum, since its constants build their clients before a companion would exist.
 */
private const val DEFAULT_TIMEOUT_CONNECTION = 15_000
private const val DEFAULT_TIMEOUT_READ = 60_000
private const val DEFAULT_TIMEOUT_WRITE = 90_000
