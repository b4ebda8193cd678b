package com.linecorp.sodacam.android.scp.overview

import com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment
import com.squareup.moshi.Moshi
import unnamed.HttpClientProvider
import io.reactivex.Single as a15
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as ic4
import retrofit2.Response as k94
import retrofit2.converter.moshi.MoshiConverterFactory as ub3
import retrofit2.Retrofit as v94
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as vq2
import io.reactivex.schedulers.Schedulers as wi4

/**
 * Builds ScpOverviewService once and exposes its overview request. The service is created lazily,
 * on the first fetchOverview call. That call wires a client from HttpClientProvider, a Moshi-based
 * converter and an adapter factory given the scheduler from wi4.io().
 */
object ScpOverviewClient {
    private val service by lazy {
        createService()
    }

    private fun createService(): ScpOverviewService {
        val clientBuilder = v94.Builder()
                .client(HttpClientProvider.getInstance().createClient(false, true))
        val moshiBuilder = Moshi.Builder()
        val converterFactory = ub3.create(
                moshiBuilder.add(vq2())
                        .build()
        )

        val scheduler = wi4.io()
        val adapterFactory = ic4.createWithScheduler(scheduler)
        val retrofit = clientBuilder.baseUrl(ServerEnvironment.serverUrl("https://content-api.example/"))
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(adapterFactory)
                .build()

        // The returned ScpOverviewService instance is held by the lazy delegate, so this builder
        // chain runs only once per process.
        return retrofit.create(ScpOverviewService::class.java)
    }

    fun fetchOverview(): a15<k94<ScpResultContainer<ScpOverviewJson>>> {
        return service.scpOverview()
    }
}
