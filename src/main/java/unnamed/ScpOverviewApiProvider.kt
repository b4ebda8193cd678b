/*
 * Provides one ScpOverviewService, built on the first requestScpOverview call and reused
 * afterwards.
 */
package unnamed

import com.linecorp.sodacam.android.scp.overview.ScpOverviewService
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import io.reactivex.schedulers.Schedulers as wf9
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

object ScpOverviewApiProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build the service
     * once.
     */
    private val scpOverviewServiceLazy = lazy { createLazyScpOverviewService() }

    const val CACHE_LIMIT = 8

    private fun getScpOverviewService(): ScpOverviewService {
        return scpOverviewServiceLazy.value
    }

    private fun createScpOverviewService(): ScpOverviewService {
        // Uses the shared HTTP client from ApiHolder, Moshi with reflection-based Kotlin adapters
        // for JSON, and RxJava2 call adapters that subscribe on the io scheduler. Returned streams
        // therefore do their network work off the caller's thread.
        return Retrofit.Builder()
            .client(ApiHolder.getInstance().getHttpClient())
            .baseUrl("https://content-api.example/")
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(JsonAdapterFactory()).build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(wf9.io()))
            .build().create(ScpOverviewService::class.java)
    }

    private fun createLazyScpOverviewService(): ScpOverviewService {
        return createScpOverviewService()
    }

    fun requestScpOverview() = getScpOverviewService().scpOverview()
}
