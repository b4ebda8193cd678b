/*
 * Wraps a Retrofit service in Rx Singles that fetch template, asset and component category data,
 * and turns each HTTP response into either its body or a typed exception. Every public fetch
 * method builds a service Single and hands it to call, which checks network availability when
 * subscribed and then applies the shared Transform. Transform runs the response through
 * checkErrorCode, copies a non-empty ETag header onto a successful body, and logs failures under
 * TAG. The OkHttp client, Retrofit instance and service are created lazily on first use, so
 * clientGetter is not called during construction.
 */
package com.fendezo.common.scp.data.remote

import android.util.Log
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.api.model.StickerDetailReqModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import com.linecorp.exception.NetworkException
import com.fendezo.common.scp.api.exception.NotModifiedException
import com.fendezo.common.scp.api.exception.ScpApiException
import unnamed.ScpEventListener
import com.fendezo.common.scp.api.exception.ServerException
import com.linecorp.exception.UnknownException

internal class ScpApiClient(
        private val clientGetter: Callable<OkHttpClient>,
        private val baseUrl: String,
        private val eventListener: ScpEventListener
) {
    /**
     * PUBLICATION mode lets concurrent first accesses each run this builder, and the first
     * finished instance is kept; the call adapter subscribes requests on the io scheduler.
     */
    private val retrofit: Retrofit by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Retrofit.Builder()
                .client(clientGetter.call())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()))
                .build()
    }

    private val transform: Transform by lazy {
        Transform()
    }

    /**
     * Reading this also reads retrofit, so the first service access triggers the client build.
     */
    private val scpApi: ScpService by lazy(LazyThreadSafetyMode.PUBLICATION) {
        retrofit.create(ScpService::class.java)
    }

    /**
     * isPaid has a default but comes before required parameters, so callers must pass the others
     * by name to leave it out.
     */
    fun templateCategories(isPaid: Boolean = false, deviceLevel: String, etag: String): Single<ScpResultContainer<ScpTemplateCategoriesJson>> {
        return call(scpApi.getTemplateTypeCategories(isPaid, deviceLevel, etag))
    }

    fun templateCategory(categoryId: Long, deviceLevel: String, etag: String): Single<ScpResultContainer<ScpTemplateCategoriesJson>> {
        return call(scpApi.getTemplateCategory(categoryId, deviceLevel, etag))
    }

    fun assetCategories(type: String, isPaid: Boolean = false, deviceLevel: String, etag: String): Single<ScpResultContainer<ScpAssetCategoriesJson>> {
        return call(scpApi.getAssetTypeCategories(null, type, null, null, isPaid, deviceLevel, etag))
    }

    fun assetCategory(categoryId: Long, deviceLevel: String, etag: String): Single<ScpResultContainer<ScpAssetCategoriesJson>> {
        return call(scpApi.getAssetCategory(categoryId, deviceLevel, etag))
    }

    /**
     * Unlike the other fetches, this one sends a request-body model: ids become its stickers list
     * and deviceLevel its type field.
     */
    fun assets(ids: List<Long>, deviceLevel: String, appVersion: String): Single<ScpResultContainer<ScpAssetCategoriesJson>> {
        val stickerDetailReqModel = StickerDetailReqModel()
        stickerDetailReqModel.stickers = ids
        stickerDetailReqModel.type = deviceLevel
        // An empty appVersion leaves stickerId at the model's own default value.
        if (appVersion.isNotEmpty()) stickerDetailReqModel.stickerId = appVersion
        return call(scpApi.getAsset(stickerDetailReqModel))
    }

    fun componentCategories(deviceLevel: String, etag: String): Single<ScpResultContainer<ScpComponentCategoriesJson>> {
        return call(scpApi.getComponentCategories(deviceLevel, etag))
    }

    /**
     * Single.just plus flatMap delays the network check until subscription, so a Single created
     * while offline can still succeed if subscribed later, and an offline subscription fails with
     * NetworkException without subscribing to the request.
     */
    fun <T : ScpResultContainer<*>> call(apiService: Single<Response<T>>): Single<T> {
        return Single.just(apiService).flatMap { api ->
            if (!eventListener.isNetworkAvailable()) {
                Single.error(NetworkException())
            } else {
                api.compose(transform.transform())
            }
        }
    }

    private inner class Transform {
        /**
         * Only a non-null, non-empty header replaces the container's etag, so a response without
         * an ETag keeps the etag value the body already has.
         */
        private fun <T : ScpResultContainer<*>> setEtag(etag: String?, value: T?) {
            if (!etag.isNullOrEmpty())
                value?.etag = etag
        }

        /**
         * Checks run in a fixed order: network, missing response, HTTP status, then the body's own
         * success flag.
         */
        private fun <T : ScpResultContainer<*>> checkErrorCode(): Function<Response<T>, Single<T>> {
            return Function { response ->
                if (!eventListener.isNetworkAvailable()) {
                    Single.error(NetworkException())
                } else if (response == null) {
                    Single.error(UnknownException())
                } else if (!response.isSuccessful) {
                    // A non-2xx status is split by code; for example 304 yields
                    // NotModifiedException while 500 or 404 yields UnknownException.
                    Single.error(if (response.code() == 304) NotModifiedException() else UnknownException())
                } else if (response.body()?.isSuccess == true) {
                    val responseBody = response.body()!!
                    setEtag(response.headers()["ETag"], responseBody)
                    Single.just(responseBody)
                } else {
                    // Reached for a 2xx response whose body does not report success; the body's
                    // error object is wrapped in ServerException.
                    Single.error<T>(ServerException(response.body()!!.error!!))
                }
            }
        }

        fun <T : ScpResultContainer<*>> transform(): SingleTransformer<Response<T>, T> {
            // Each transform() call gets its own builder, which collects the request URL on
            // success so that log lines can name the endpoint.
            val builder = StringBuilder()
            return SingleTransformer {
                it.doOnSuccess { response ->
                    builder.append(response.raw().request.url.toString())
                }.flatMap(checkErrorCode())
                        .doOnError { t ->
                            if (t is ScpApiException) {
                                // Only ServerException, with its message and code, and exceptions
                                // outside ScpApiException, with their message, are written to the
                                // log.
                                when (t) {
                                    is NotModifiedException -> "$builder - 304 NOT MODIFIED"
                                    is NetworkException -> "$builder - NETWORK ERROR"
                                    is UnknownException -> "$builder - UNKNOWN ERROR"
                                    is ServerException -> Log.w(TAG, StringBuilder("$builder ServerError").append("\n")
                                            .append("ServerError message : ${t.error.errorMessage}").append("\n")
                                            .append("ServerError errorType : ${t.error.errorCode}").append("\n")
                                            .toString())
                                    else -> Unit
                                }
                            } else {
                                Log.w(TAG, "$builder error - Exception : ${t.message}")
                            }
                        }
            }
        }
    }

    companion object {
        const val TAG = "ScpApiClient"
    }
}
