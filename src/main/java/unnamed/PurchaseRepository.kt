/*
 * Single entry point for subscription purchase calls: each public method builds a request carrying
 * the fixed store name, package name and device id, and returns the Retrofit Single from
 * PurchaseApiService. The service and its HTTP client are built lazily on first use, with an
 * interceptor that adds User-Agent and time-zone headers and tags traffic stats per thread.
 * fetchSubscriptionState also seeds PurchaseManager's subscription list from a successful
 * response. Retrofit's Rx calls are cold, so a request is sent only when the returned Single is
 * subscribed.
 */
package unnamed

import android.net.TrafficStats
import com.linecorp.sodacam.android.infra.serverapi.purchase.PurchaseApiService
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyRequest
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import com.linecorp.sodacam.android.infra.serverapi.ApiExecutors as DispatcherHolder
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as LocaleUtils
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as PurchaseJsonAdapter
import okhttp3.OkHttpClient as HttpClient2
import unnamed.AppsFlyerTracker as AppsFlyerManager

object PurchaseRepository {
    private val TAG = PurchaseRepository::class.java.simpleName
    private const val STORE_NAME = "GOOGLE"
    private const val PACKAGE_NAME = "com.example.camera.android"
    /**
     * All timeouts are in milliseconds: 15 s to connect and to read, 30 s to write.
     */
    private const val CONNECT_TIMEOUT = 15000L
    private const val READ_TIMEOUT = 15000L
    private const val WRITE_TIMEOUT = 30000L
    private const val PRODUCT_TYPE = "STICKER_PACKAGE"

    /**
     * Looked up once, on the first request that needs it, then reused by every call.
     */
    private val deviceId by lazy { AnalyticsLogger.getDuid() }
    /**
     * Lazy, so the client and Retrofit are built only when a request is first made; building them
     * also assigns okHttpApiClient.
     */
    private val apiService by lazy { createApiService() }
    /**
     * Assigned only inside createApiService, so it has no value until apiService has been touched.
     */
    private lateinit var okHttpApiClient: HttpClient2

    private fun createOkHttpClient(): HttpClient2 {
        return HttpClient2.Builder()
            .dispatcher(DispatcherHolder.networkExecutor)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("User-Agent", LocaleUtils.getUserAgent())
                .header("x-timezone", ZoneId.systemDefault().id)
                .build()
            // Tags the socket traffic with the current thread id, truncated to Int, so the
            // platform's per-app network statistics can attribute it.
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
            chain.proceed(request)
        }.build()
    }


    private fun createApiService(): PurchaseApiService {
        okHttpApiClient = createOkHttpClient()

        // JSON goes through Moshi with PurchaseJsonAdapter registered, and each call's
        // subscription runs on the scheduler given to createWithScheduler.
        val retrofit = Retrofit.Builder()
            .client(okHttpApiClient)
            .baseUrl(com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment.serverUrl("https://purchase-api.example/"))
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(PurchaseJsonAdapter()).build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(PurchaseApiService::class.java)

        return retrofit
    }

    @JvmStatic
    fun prepareSubscription(productId: String): Single<ResultContainer<com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel>> {
        val request = SubscriptionPrepareRequest(STORE_NAME, PACKAGE_NAME, deviceId, productId)
        return apiService.subscriptionPrepare(request)
    }

    @JvmStatic
    fun getProductList(promotionCode: String = ""): Single<*> {
        val request = SubscriptionProductListRequest(STORE_NAME, PACKAGE_NAME, deviceId, promotionCode)
        return apiService.subscriptionProductList(request)
    }

    @JvmStatic
    fun restoreSubscription(productId: String, token: String, duid: String = deviceId): Single<*> {
        val request = SubscriptionRestoreRequest(STORE_NAME, PACKAGE_NAME, duid, productId, token, AppsFlyerManager.FLAVOR.getAppsFlyerId())
        return apiService.subscriptionRestore(request)
    }

    @JvmStatic
    fun fetchSubscriptionState(): Single<ResultContainer<SubscriptionStateModel>> {
        val result = apiService.subscriptionState(SubscriptionStateRequest(STORE_NAME, PACKAGE_NAME, deviceId, AppsFlyerManager.FLAVOR.getAppsFlyerId()))
        // The side effect runs on each successful emission, before downstream subscribers see the
        // container.
        return result.doOnSuccess { container -> storeSubscriptionState(container) }
    }

    @JvmStatic
    fun getSubscriptionStatus(): Single<ResultContainer<SubscriptionStateModel>> = fetchSubscriptionState()

    private fun storeSubscriptionState(container: ResultContainer<SubscriptionStateModel>) {
        // Only successful containers are stored; failed ones pass through unchanged.
        if (container.isSuccess()) {
            val products = container.result?.vipSegments

            // The list is seeded only when it is empty, so an existing list is never merged with
            // or replaced by server data; a null result adds nothing.
            if (SubscriptionManager.billingManager.vipSegments.isEmpty()) {
                products?.also { stateProducts -> SubscriptionManager.billingManager.vipSegments.addAll(stateProducts) }
            }
        }
    }

    @JvmStatic
    fun verifySubscription(productId: String, receiptToken: String, prepareToken: String): Single<*> {
        // Carries the same identifying fields as restoreSubscription, plus the prepareToken.
        val request = SubscriptionVerifyRequest(STORE_NAME, PACKAGE_NAME, deviceId, productId, receiptToken, prepareToken, AppsFlyerManager.FLAVOR.getAppsFlyerId())
        return apiService.subscriptionVerify(request)
    }
}
