/*
 * Client for the purchase server's subscription endpoints, built on first use. The first public
 * call creates the OkHttp client (1 MiB cache, 15 s connect and read timeouts, 30 s write timeout,
 * header interceptor) and the Retrofit service, whose RxJava singles subscribe on the io
 * scheduler. Each request carries the store name, a fixed package name and the device id.
 * getSubscriptionState also seeds the billing manager's VIP segments from a successful reply.
 */
package unnamed

import android.net.TrafficStats
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as UserAgentProvider
import com.linecorp.sodacam.android.infra.serverapi.purchase.PurchaseApiService
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyRequest
import com.linecorp.sodacam.android.utils.PlatformUtils
import com.squareup.moshi.Moshi
import java.io.File
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import io.reactivex.schedulers.Schedulers as IoScheduler
import io.reactivex.Single as RxSingle
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import okhttp3.OkHttpClient as HttpClient

object SubscriptionManager2 {
    private val TAG = SubscriptionManager2::class.java.simpleName
    private val storeName = "GOOGLE"
    private val productType = "STICKER_PACKAGE"
    /**
     * Fetched from AnalyticsLogger once and then reused for the life of the process.
     */
    private val duidLazy by lazy { createDuid() }
    private val duid get() = duidLazy

    /**
     * Assigned only inside createPurchaseApi, so it stays uninitialized until purchaseApi is first
     * touched.
     */
    private lateinit var okHttpApiClient: HttpClient

    /**
     * by lazy is synchronized by default, so concurrent first calls build the HTTP stack only
     * once.
     */
    private val purchaseApi: PurchaseApiService by lazy { lazyPurchaseApi() }

    private fun createOkHttpClient(): HttpClient {
        // Uses the external cache directory, or the internal cache when the external one is null.
        val path: File = SodaApplication.getContext().let { it.externalCacheDir ?: it.cacheDir }
        val cache = okhttp3.Cache(path, 1 * 1024 * 1024L)

        return HttpClient.Builder()
            .cache(cache)
            .dispatcher(okhttp3.Dispatcher())
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .addInterceptor(::addRequestHeaders)
            .build()
    }

    /**
     * Sets the User-Agent and x-timezone headers on each request, replacing any existing values;
     * the time zone is the device's zone id, such as Europe/Paris.
     */
    private fun addRequestHeaders(chain: okhttp3.Interceptor.Chain): Response {
        var request = chain.request()
        val newRequestBuilder = request.newBuilder()
        newRequestBuilder.header("User-Agent", UserAgentProvider.getUserAgent())
        newRequestBuilder.header("x-timezone",ZoneId.systemDefault().id)

        request = newRequestBuilder.build()


        // Tags socket traffic on this thread with the thread id, truncated to Int, so network
        // statistics can attribute it.
        TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        return chain.proceed(request)
    }

    private fun createDuid(): String {
        return AnalyticsLogger.getDuid()
    }

    private fun createPurchaseApi(): PurchaseApiService {
        okHttpApiClient = createOkHttpClient()
        return Retrofit.Builder()
            .client(okHttpApiClient)
            .baseUrl(com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment.serverUrl("https://purchase-api.example/"))
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(JsonAdapterFactory()).build()))
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    IoScheduler.io()
                )
            )
            .build()
            .create(PurchaseApiService::class.java)
    }

    private fun lazyPurchaseApi(): PurchaseApiService {
        return createPurchaseApi()
    }

    /**
     * Unlike the restore, state and verify requests, this one carries no AppsFlyer id.
     */
    @JvmStatic
    fun prepareSubscription(
        productId: String
    ): RxSingle<ResultContainer<SubscriptionPrepareModel>> {
        val prepareRequest = SubscriptionPrepareRequest(
            storeName,
            "com.example.camera",
            duid,
            productId,
        )

        return purchaseApi.subscriptionPrepare(prepareRequest)
    }

    /**
     * An empty promotion code is sent when the caller gives none.
     */
    @JvmStatic
    fun getProductList(
        promotionCode:String = ""
    ): RxSingle<ResultContainer<SubscriptionProductListModel>> {
        val productRequest = SubscriptionProductListRequest(
            storeName,
            "com.example.camera",
            duid,
            promotionCode,
        )

        return purchaseApi.subscriptionProductList(productRequest)
    }

    /**
     * duid defaults to this device's id, but a caller may pass a different one.
     */
    @JvmStatic
    fun restoreSubscription(
        productId: String,
        token: String,
        duid: String = this.duid
    ): RxSingle<ResultContainer<SubscriptionRestoreModel>> {
        val restoreRequest = SubscriptionRestoreRequest(
            storeName,
            "com.example.camera",
            duid,
            productId,
            token,
            AppsFlyerTracker.FLAVOR.getAppsFlyerId(),
        )

        return purchaseApi.subscriptionRestore(restoreRequest)
    }

    @JvmStatic
    fun getSubscriptionState(): RxSingle<ResultContainer<SubscriptionStateModel>> {
        val stateRequest = SubscriptionStateRequest(
            storeName,
            "com.example.camera",
            duid,
            AppsFlyerTracker.FLAVOR.getAppsFlyerId()
        )

        // doOnSuccess stores the segments before the subscriber sees the result.
        return purchaseApi.subscriptionState(stateRequest)
            .doOnSuccess(::storeSubscriptionState)
    }

    /**
     * Changes nothing unless the container reports success and carries a result with non-null
     * segments.
     */
    private fun storeSubscriptionState(container: ResultContainer<SubscriptionStateModel>) {
        if (container.isSuccess()) {
            container.result?.let {
                // the cached segments are only filled while they are still empty
                if (SubscriptionManager.billingManager.vipSegments.isEmpty()) {
                    it.vipSegments?.let { segments -> SubscriptionManager.billingManager.vipSegments.addAll(segments) }
                }
            }
        }
    }

    /**
     * The receipt and prepare tokens are passed through unchanged, together with the AppsFlyer id.
     */
    @JvmStatic
    fun verifySubscription(
        productId: String,
        receiptToken: String,
        prepareToken: String,
    ): RxSingle<ResultContainer<SubscriptionVerifyModel>> {
        val verifyRequest = SubscriptionVerifyRequest(
            storeName,
            "com.example.camera",
            duid,
            productId,
            receiptToken,
            prepareToken,
            AppsFlyerTracker.FLAVOR.getAppsFlyerId()
        )

        return purchaseApi.subscriptionVerify(verifyRequest)
    }
}
