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
import com.fendezo.common.scp.api.exception.ApiError
import com.fendezo.common.scp.api.exception.NetworkErrorException
import com.fendezo.common.scp.api.exception.NotModifiedException
import com.fendezo.common.scp.api.exception.ScpApiException
import com.linecorp.exception.UnknownException
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.api.model.StickerDetailReqModel
import com.fendezo.common.scp.data.remote.ScpService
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
import okhttp3.OkHttpClient as HttpClient

class ScpApiClient(
    private val clientGetter: Callable<HttpClient>,
    private val baseUrl: String,
    private val eventListener: AssetEventListener,
    config: ScpConfig,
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
    ): Single<ScpResultContainer> =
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
    ): Single<ScpResultContainer> {
        val request = StickerDetailReqModel()
        request.setIds(ids)
        request.setDeviceLevel(deviceLevel)
        // An empty appVersion leaves the request model's app version unset.
        if (appVersion.isNotEmpty()) request.setAppVersion(appVersion)
        return guardApiCall(service.getAsset(request))
    }

    /**
     * The license key is read from eventListener when this method is called, not when the Single
     * is subscribed.
     */
    fun fetchLicenseOverview(eTag: String): Single<ScpResultContainer> =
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
                        .a(CustomAdapterFactory())
                        .b(TextAdapter())
                        .build(),
                ),
            )
            .build()

    /**
     * Wrapping the Single in just plus flatMap moves the network check to each subscription
     * instead of to this call; currentEtagNeeding defaults to false.
     */
    fun guardApiCall(
        apiService: Single<Response<ScpResultContainer>>,
        currentEtagNeeding: Boolean = false,
    ): Single<ScpResultContainer> =
        Single.just(apiService).flatMap { upstream -> checkNetworkThen(currentEtagNeeding, upstream) }

    private fun checkNetworkThen(
        etag: Boolean,
        upstream: Single<Response<ScpResultContainer>>,
    ): SingleSource<ScpResultContainer> {
        // When offline, the error is returned before upstream is subscribed, so no request is
        // made.
        if (!eventListener.isNetworkAvailable()) return Single.error(NetworkErrorException())
        return if (etag) {
            applyResponseTransformer(upstream)
        } else {
            applyResponseTransformer(upstream)
        }
    }

    private fun applyResponseTransformer(
        upstream: Single<Response<ScpResultContainer>>,
    ): Single<ScpResultContainer> {
        // Each subscription builds a new transformer, so each request gets its own URL buffer for
        // logging.
        val transformer = responseHandler.createTransformer()
        return upstream.compose(transformer)
    }

    private inner class ResponseHandler {
        private fun responseMapper(): Function<Response<ScpResultContainer>, Single<ScpResultContainer>> =
            Function { parseResponse(it) }

        /**
         * Outcomes: offline once the response is back gives NetworkErrorException; a 304 gives
         * NotModifiedException; any other non-2xx code, such as 500, gives UnknownException; a 2xx
         * whose body reports isSuccess() emits that body; otherwise the body's error is wrapped in
         * ApiError.
         */
        private fun parseResponse(response: Response<ScpResultContainer>?): Single<ScpResultContainer> {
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
                val error = response.body()!!.getError()!!
                Single.error(ApiError(error))
            }
        }

        private fun attachEtag(etagValue: String?, container: ScpResultContainer?) {
            if (etagValue.isNullOrEmpty() || container == null) return
            container.setEtag(etagValue)
        }

        /**
         * Order matters: the URL is recorded first, then parseResponse runs, then errors are
         * logged, then a successful container's id is reported. If upstream fails before any
         * response arrives, the buffer is still empty, so that log line carries no URL.
         */
        private fun buildPipeline(
            builder: StringBuilder,
            upstream: Single<Response<ScpResultContainer>>,
        ): SingleSource<ScpResultContainer> {
            // Remember the request URL for the error log
            val withDoOnSuccess = upstream.p { response ->
                builder.append(response.raw().s0().m().toString())
            }
            return withDoOnSuccess
                .flatMap(responseMapper())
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
                                    .append(throwable.serverError.message)
                                    .append("\n")
                                    .append("ServerError errorType : ")
                                    .append(throwable.serverError.errorType)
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
                .p { result ->
                    val containerId = result.getContainerId()
                    // Only a non-null, non-empty container id reaches eventListener.
                    if (!containerId.isNullOrEmpty()) {
                        eventListener.updateContainerId(containerId)
                    }
                }
        }

        fun createTransformer(): SingleTransformer<Response<ScpResultContainer>, ScpResultContainer> {
            val stringBuilder = StringBuilder()
            return SingleTransformer { upstream -> buildPipeline(stringBuilder, upstream) }
        }
    }

    companion object
}
