package unnamed

import com.linecorp.sodacam.android.ep.photo.data.remote.MoonService
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.EPEnhanceRepository
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.remote.EPEnhanceRemoteSource
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.remote.EPEnhanceService
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

/**
 * Builds the enhance feature's repository: one Retrofit on the AI image server (the address that
 * the AI server setting names, else the vision API host) serving both the vision API and the moon
 * API, as the AI face module does.
 */
class EPEnhanceRepositoryModule {

    private fun createMoshi(): Moshi = Moshi.Builder().add(JsonAdapterFactory()).build()

    private fun createRemoteSource(): EPEnhanceRemoteSource {
        val retrofit = Retrofit.Builder()
            .client(HttpClientFactory.INSTANCE_MOON.createHttpClient(22000, 90000, 135000, true))
            .baseUrl(UrlType.VISION_API.getBaseUrl(false))
            .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
            .build()
        return EPEnhanceRemoteSource(
            retrofit.create(EPEnhanceService::class.java),
            retrofit.create(MoonService::class.java)
        )
    }

    fun provideRepository(): EPEnhanceRepository = EPEnhanceRepository(createRemoteSource())
}
