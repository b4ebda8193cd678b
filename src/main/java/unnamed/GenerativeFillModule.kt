/*
 * Builds the generative-fill repository by chaining a Moshi parser with Kotlin reflection
 * adapters, an HTTP client from the MOON client factory, a Retrofit instance and the MoonService
 * interface into a remote source. Every createRepository call builds all of these anew, and
 * nothing is cached or shared between calls.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.data.remote.MoonService
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.EPGenerativeFillRepository
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.remote.EPGenerativeFillRemoteSource
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

class GenerativeFillModule {

    private fun createMoshi(): Moshi {
        return Moshi.Builder()
            .add(JsonAdapterFactory())
            .build()
    }

    private fun createRemoteSource(): EPGenerativeFillRemoteSource {
        val httpClient = HttpClientFactory.INSTANCE_MOON.createHttpClient(
            22000,
            90000,
            135000,
            true
        )
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl("https://api.example/")
            .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
            .build()
        // Retrofit generates the MoonService implementation whose calls the remote source makes
        // for its requests.
        return EPGenerativeFillRemoteSource(
            retrofit.create(MoonService::class.java)
        )
    }

    fun createRepository(): EPGenerativeFillRepository {
        return EPGenerativeFillRepository(createRemoteSource())
    }
}
