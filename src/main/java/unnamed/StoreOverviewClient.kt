/*
 * Fetches the store overview through a StoreApiService that is built on first use. createApi takes
 * its HTTP client from ApiHolder and resolves the base URL through ServerEnvironment.serverUrl. It
 * parses replies with reflective Kotlin Moshi adapters and subscribes calls on
 * SchedulerProvider.io() through the RxJava2 adapter.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer
import com.linecorp.sodacam.android.home.model.StoreMainModel
import com.linecorp.sodacam.android.infra.serverapi.StoreApiService
import retrofit2.Response
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import io.reactivex.Single
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

object StoreOverviewClient {

    private fun createApi(): StoreApiService = Retrofit.Builder().client(ApiHolder.getInstance().createClient(false, true))
        .baseUrl(com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment.serverUrl("https://store-api.example/"))
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(JsonAdapterFactory()).build()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(SchedulerProvider.io()))
        .build().create(StoreApiService::class.java)

    /**
     * The default synchronized lazy builds the service once, even if the first calls happen at the
     * same time; every later fetchOverview call reuses it.
     */
    private val api: StoreApiService by lazy { createApi() }

    fun fetchOverview(): Single<Response<ResultContainer<StoreMainModel>>> {
        return api.getStoreOverview()
    }
}
