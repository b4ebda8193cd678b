package unnamed

import com.linecorp.sodacam.android.infra.HttpClientFactory
import okhttp3.OkHttpClient

/**
 * Hands the SCP clients one of the app's shared OkHttp clients from HttpClientFactory.
 * createClient picks the client by whether the session key and the device id header are added;
 * createHttpClient gives the default client, with both.
 */
class HttpClientProvider private constructor() {

    fun createClient(addSessionKey: Boolean, addDuid: Boolean): OkHttpClient =
        when {
            addSessionKey && addDuid -> HttpClientFactory.INSTANCE.get()
            addDuid -> HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
            addSessionKey -> HttpClientFactory.INSTANCE_WITHOUT_DUID.get()
            else -> HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
        }

    fun createHttpClient(): OkHttpClient = createClient(addSessionKey = true, addDuid = true)

    companion object {
        private val instance = HttpClientProvider()

        @JvmStatic
        fun getInstance(): HttpClientProvider = instance

        @JvmStatic
        fun current(): HttpClientProvider = instance
    }
}
