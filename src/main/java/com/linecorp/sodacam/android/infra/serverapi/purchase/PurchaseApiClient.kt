/*
 * Talks to the subscription purchase backend. Each public call builds a request carrying the fixed
 * store name, the package name and usually this device's id, and hands it to a lazily created
 * Retrofit service. Creating that service also builds the OkHttp client, which has a small disk
 * cache, a shared dispatcher and an interceptor that stamps every request with the User-Agent. The
 * device id is read once on first use and reused for every later request.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import android.net.TrafficStats

import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyRequest
import com.linecorp.sodacam.android.utils.MediaSaver
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import unnamed.AnalyticsLogger as Analytics
import unnamed.AppsFlyerTracker as Flavor
import com.linecorp.sodacam.android.infra.serverapi.ApiExecutors
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as UserAgentUtils

object PurchaseApiClient {
    private val TAG = PurchaseApiClient::class.java.simpleName

    /**
     * Assigned only inside createService, so it can only be read after service has been touched
     * for the first time.
     */
    private lateinit var okHttpApiClient: OkHttpClient

    private val service by lazy { createService() }

    private const val STORE = "GOOGLE"
    private const val PRODUCT_TYPE = "STICKER_PACKAGE"
    /**
     * Looked up once, on first use by a request, and then kept for the life of the process.
     */
    private val deviceId: String by lazy { Analytics.getDeviceId() }

    private fun createOkHttpClient(): OkHttpClient {
        val cacheDirectory: File = MediaSaver.getExternalCacheDir()
        // 1024 * 1024 = 1,048,576 bytes, a 1 MiB response cache in the external cache directory.
        val cacheSize = 1024 * 1024
        val cache = Cache(cacheDirectory, cacheSize.toLong())

        // Connect and read give up after 15 seconds, and writes give up after 30 seconds.
        return OkHttpClient.Builder()
            .cache(cache)
            .dispatcher(ApiExecutors.networkExecutor)
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .addInterceptor(UserAgentInterceptor)
            .build()
    }

    private object UserAgentInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Read on every request rather than cached here.
            val userAgent = UserAgentUtils.getUserAgent()
            val request = chain
                .request()
                .newBuilder()
                .header("User-Agent", userAgent)
                .build()

            // Tag this thread's socket traffic with its thread id
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())

            return chain.proceed(request)
        }
    }

    private fun createService() : PurchaseApiService {
        okHttpApiClient = createOkHttpClient()

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        // The RxJava adapter subscribes every call on the IO scheduler.
        return Retrofit.Builder()
            .client(okHttpApiClient)
            .baseUrl(com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment.serverUrl("https://purchase-api.example/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(PurchaseApiService::class.java)
    }

    @JvmStatic
    fun prepareSubscription(productId: String) =
        service.subscriptionPrepare(
            SubscriptionPrepareRequest(
                storeType = STORE,
                packageName = "com.example.camera.android",
                deviceId = deviceId,
                productId = productId
            )
        )

    @JvmStatic
    fun getProductList() =
        service.subscriptionProductList(
            SubscriptionProductListRequest(
                storeType = STORE,
                packageName = "com.example.camera.android",
                deviceId = deviceId
            )
        )

    /**
     * duid defaults to this device's id but can be overridden, for instance to restore under
     * another device id.
     */
    @JvmStatic
    fun restoreSubscription(
        productId: String,
        token: String,
        duid: String = deviceId
    ) =
        service.subscriptionRestore(
            SubscriptionRestoreRequest(
                storeType = STORE,
                packageName = "com.example.camera.android",
                deviceId = duid,
                productId = productId,
                receiptToken = token,
                appsflyerId = Flavor.FLAVOR.appsFlyerId
            )
        )

    /**
     * Besides the device id, this request also sends the flavor's appsFlyerId.
     */
    @JvmStatic
    fun getSubscriptionState() =
        service.subscriptionState(
            SubscriptionStateRequest(
                storeType = STORE,
                packageName = "com.example.camera.android",
                deviceId = deviceId,
                appsflyerId = Flavor.FLAVOR.appsFlyerId
            )
        )

    /**
     * Sends the receipt token together with a prepare token, both passed through from the caller
     * unchanged.
     */
    @JvmStatic
    fun verifySubscription(
        productId: String,
        receiptToken: String,
        prepareToken: String,
    ) =
        service.subscriptionVerify(
            SubscriptionVerifyRequest(
                storeType = STORE,
                packageName = "com.example.camera.android",
                deviceId = deviceId,
                productId = productId,
                receiptToken = receiptToken,
                prepareToken = prepareToken,
                appsflyerId = Flavor.FLAVOR.appsFlyerId
            )
        )
}
