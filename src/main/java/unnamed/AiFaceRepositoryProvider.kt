/*
 * Builds the AI face repository: a Retrofit client for MoonService, pointed at the VISION_API base
 * URL and parsing JSON with Moshi, wrapped in the remote source and then the repository.
 * createRepository is the only entry point and builds the whole chain each time it is called.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.data.remote.MoonService
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.remote.EPAiFaceRemoteSource
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

class AiFaceRepositoryProvider {
    private fun createRemoteSource(): EPAiFaceRemoteSource {
        // A new HTTP client and Retrofit instance are built per call; nothing here caches them.
        val retrofit = Retrofit.Builder()
            .client(
                HttpClientFactory.INSTANCE_MOON.createHttpClient(
                    22000,
                    90000,
                    135000,
                    true
                )
            )
            .baseUrl(UrlType.VISION_API.getBaseUrl(false))
            .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
            .build()

        val moonService = retrofit.create(MoonService::class.java)

        return EPAiFaceRemoteSource(moonService)
    }

    private fun createMoshi(): Moshi {
        // KotlinJsonAdapterFactory builds adapters by reflection, so Kotlin classes with default
        // values and non-null properties are read without generated adapters.
        return Moshi.Builder().add(JsonAdapterFactory()).build()
    }

    internal fun createRepository(): EPAiFaceRepository {
        val remoteSource = createRemoteSource()
        return EPAiFaceRepository(remoteSource)
    }
}
