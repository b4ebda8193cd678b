package unnamed

import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.infra.serverapi.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Holds the app server's API, built on first use (and again when the host setting changes) against the API host of the server environment
 * (ServerConfig.serverEnvironment), with JSON read through Json.moshi and calls returned as Rx types.
 */
object ApiHolder {

    /**
     * The HTTP client the API calls go through; the render kit's host hands it to the engine.
     */
    private val client by lazy { OkHttpClient() }

    /** The API and the host it was built for: a changed API host setting builds it again. */
    private var api: kotlin.Pair<String, ApiService>? = null

    @JvmStatic
    @Synchronized
    fun getApiService(): ApiService {
        val url = ServerConfig.serverEnvironment.getApiUrl()
        api?.let { if (it.first == url) return it.second }
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(Json.moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also { api = url to it }
    }

    val holder: ApiHolder
        get() = this

    @JvmStatic
    fun getInstance(): ApiHolder = this

    fun getHttpClient(): OkHttpClient = client

    /**
     * One of the shared clients of HttpClientFactory: with or without the session key, with or
     * without the client id (x-duid). No shared client has neither, so that asks gives the one
     * without the session key.
     */
    fun createClient(addSessionKey: Boolean, addDuid: Boolean): OkHttpClient = when {
        addSessionKey && addDuid -> HttpClientFactory.INSTANCE.get()
        addSessionKey -> HttpClientFactory.INSTANCE_WITHOUT_DUID.get()
        else -> HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
    }
}
