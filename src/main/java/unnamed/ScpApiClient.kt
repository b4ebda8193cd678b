/*
 * Wraps ScpService endpoints in RxJava Singles that emit a parsed ScpResultContainer or a typed
 * ScpApiException. Each fetch method builds the service Single and hands it to guardApiCall. At
 * subscription time, guardApiCall checks eventListener for connectivity and then composes a
 * ResponseHandler transformer. That transformer maps the Retrofit Response to a success or an
 * error, logs failures with the request URL, and passes any container id back to eventListener.
 * Retrofit and the service are created lazily on first use, so clientGetter is not called until
 * the first fetch.
 */
package unnamed

import android.util.Log
import com.fendezo.common.scp.ScpResourceType
import com.fendezo.common.scp.api.exception.ServerException as ApiError
import com.linecorp.exception.NetworkException as NetworkErrorException
import com.fendezo.common.scp.api.exception.NotModifiedException
import com.fendezo.common.scp.api.exception.ScpApiException
import com.linecorp.exception.UnknownException
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.api.model.StickerDetailReqModel
import com.fendezo.common.scp.data.remote.LicenseOverView
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import com.fendezo.common.scp.data.remote.ScpService
import com.fendezo.common.scp.data.remote.ScpTemplateCategoriesJson
import com.fendezo.common.scp.data.remote.TextAdapter
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.Callable
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as CustomAdapterFactory
import okhttp3.OkHttpClient as HttpClient

class ScpApiClient(
    private val clientGetter: Callable<HttpClient>,
    private val baseUrl: String,
    private val eventListener: AssetEventListener,
    config: ScpConfig?,
) {
    /**
     * PUBLICATION mode may run buildRetrofit on several threads that race for first access, but
     * all of them end up using the one instance published first.
     */
    private val retrofit: Retrofit by lazy(LazyThreadSafetyMode.PUBLICATION) { buildRetrofit() }
    private val service: ScpService by lazy(LazyThreadSafetyMode.PUBLICATION) { retrofit.create(ScpService::class.java) }
    private val responseHandler by lazy { ResponseHandler() }

    /**
     * An empty position is passed as null and a null resourceType passes a null key; the other
     * arguments go through unchanged.
     */
    fun fetchAssetTypeCategories(
        appLang: String?,
        type: String,
        blackBgColor: Boolean,
        position: String,
        resourceType: ScpResourceType?,
        deviceLevel: String,
        etag: String,
    ): Single<ScpResultContainer<ScpAssetCategoriesJson>> =
        guardApiCall(
            service.getAssetTypeCategories(
                appLang,
                type,
                position.ifEmpty { null },
                resourceType?.key,
                blackBgColor,
                deviceLevel,
                etag,
            ),
        )

    fun fetchStickerDetails(
        ids: List<String>,
        deviceLevel: String,
        appVersion: String,
    ): Single<ScpResultContainer<ScpAssetCategoriesJson>> {
        val request = StickerDetailReqModel()
        request.stickers = ids.map(String::toLong)
        request.type = deviceLevel
        // An empty appVersion leaves the request model's app version unset.
        if (appVersion.isNotEmpty()) request.stickerId = appVersion
        return guardApiCall(service.getAsset(request))
    }

    fun templateCategories(isPaid: Boolean = false, deviceLevel: String, etag: String): Single<ScpResultContainer<ScpTemplateCategoriesJson>> =
        guardApiCall(service.getTemplateTypeCategories(isPaid, deviceLevel, etag))

    fun templateCategory(categoryId: Long, deviceLevel: String, etag: String): Single<ScpResultContainer<ScpTemplateCategoriesJson>> =
        guardApiCall(service.getTemplateCategory(categoryId, deviceLevel, etag))

    /**
     * The license key is read from eventListener when this method is called, not when the Single
     * is subscribed.
     */
    fun fetchLicenseOverview(eTag: String): Single<ScpResultContainer<LicenseOverView>> =
        guardApiCall(service.getLicenseOverview(eventListener.getLicenseKey(), eTag))

    /**
     * Uses the client from clientGetter, the base URL, an RxJava 2 call adapter created with a
     * scheduler, and a Moshi converter with CustomAdapterFactory and TextAdapter registered.
     */
    private fun buildRetrofit(): Retrofit =
        Retrofit.Builder()
            .client(clientGetter.call())
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(CustomAdapterFactory())
                        .add(TextAdapter())
                        .build(),
                ),
            )
            .build()

    /**
     * Wrapping the Single in just plus flatMap moves the network check to each subscription
     * instead of to this call; currentEtagNeeding defaults to false.
     */
    fun <T> guardApiCall(
        apiService: Single<Response<ScpResultContainer<T>>>,
        currentEtagNeeding: Boolean = false,
    ): Single<ScpResultContainer<T>> =
        Single.just(apiService).flatMap { upstream -> checkNetworkThen(currentEtagNeeding, upstream) }

    private fun <T> checkNetworkThen(
        etag: Boolean,
        upstream: Single<Response<ScpResultContainer<T>>>,
    ): SingleSource<ScpResultContainer<T>> {
        // When offline, the error is returned before upstream is subscribed, so no request is
        // made.
        if (!eventListener.isNetworkAvailable()) return Single.error(NetworkErrorException())
        return if (etag) {
            applyResponseTransformer(upstream)
        } else {
            applyResponseTransformer(upstream)
        }
    }

    private fun <T> applyResponseTransformer(
        upstream: Single<Response<ScpResultContainer<T>>>,
    ): Single<ScpResultContainer<T>> {
        // Each subscription builds a new transformer, so each request gets its own URL buffer for
        // logging.
        val transformer = responseHandler.createTransformer<T>()
        return upstream.compose(transformer)
    }

    private inner class ResponseHandler {
        private fun <T> responseMapper(): Function<Response<ScpResultContainer<T>>, Single<ScpResultContainer<T>>> =
            Function { parseResponse(it) }

        /**
         * Outcomes: offline once the response is back gives NetworkErrorException; a 304 gives
         * NotModifiedException; any other non-2xx code, such as 500, gives UnknownException; a 2xx
         * whose body reports isSuccess() emits that body; otherwise the body's error is wrapped in
         * ApiError.
         */
        private fun <T> parseResponse(response: Response<ScpResultContainer<T>>?): Single<ScpResultContainer<T>> {
            if (!eventListener.isNetworkAvailable()) return Single.error(NetworkErrorException())
            if (response == null) return Single.error(UnknownException())
            if (!response.isSuccessful()) {
                val error =
                    if (response.code() == 304) NotModifiedException() else UnknownException()
                return Single.error(error)
            }
            val scpResultContainer = response.body()
            return if (scpResultContainer != null && scpResultContainer.isSuccess) {
                val container = response.body()!!
                // A present, non-empty ETag header is copied onto the emitted container so callers
                // can read it from there.
                attachEtag(response.headers().get("ETag"), container)
                Single.just(container)
            } else {
                val error = response.body()!!.error!!
                Single.error(ApiError(error))
            }
        }

        private fun attachEtag(etagValue: String?, container: ScpResultContainer<*>?) {
            if (etagValue.isNullOrEmpty() || container == null) return
            container.etag = etagValue
        }

        /**
         * Order matters: the URL is recorded first, then parseResponse runs, then errors are
         * logged, then a successful container's id is reported. If upstream fails before any
         * response arrives, the buffer is still empty, so that log line carries no URL.
         */
        private fun <T> buildPipeline(
            builder: StringBuilder,
            upstream: Single<Response<ScpResultContainer<T>>>,
        ): SingleSource<ScpResultContainer<T>> {
            // Remember the request URL for the error log
            val withDoOnSuccess = upstream.doOnSuccess { response ->
                builder.append(response.raw().request.url.toString())
            }
            return withDoOnSuccess
                .flatMap(responseMapper<T>())
                .doOnError { throwable ->
                    if (throwable is ScpApiException) {
                        // Not-modified, offline and unknown outcomes are not logged; only
                        // server-reported ApiError details are.
                        when (throwable) {
                            is NotModifiedException, is NetworkErrorException, is UnknownException -> { /* no-op */ }
                            is ApiError -> Log.w(
                                "ScpApiClient",
                                StringBuilder("$builder ServerError")
                                    .append("\n")
                                    .append("ServerError message : ")
                                    .append(throwable.error.errorMessage)
                                    .append("\n")
                                    .append("ServerError errorType : ")
                                    .append(throwable.error.errorCode)
                                    .append("\n")
                                    .toString(),
                            )
                        }
                    } else {
                        // Any throwable outside the ScpApiException family is logged with its
                        // message.
                        Log.w("ScpApiClient", "$builder error - Exception : ${throwable.message}")
                    }
                }
                .doOnSuccess { result ->
                    val containerId = result.containerId
                    // Only a non-null, non-empty container id reaches eventListener.
                    if (!containerId.isNullOrEmpty()) {
                        eventListener.updateContainerId(containerId)
                    }
                }
        }

        fun <T> createTransformer(): SingleTransformer<Response<ScpResultContainer<T>>, ScpResultContainer<T>> {
            val stringBuilder = StringBuilder()
            return SingleTransformer { upstream -> buildPipeline<T>(stringBuilder, upstream) }
        }
    }

    companion object
}
