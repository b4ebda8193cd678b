package unnamed

import okhttp3.OkHttpClient

/**
 * Hands the SCP clients one of the app's shared OkHttp clients, as ApiHolder picks them by whether
 * the session key and the device id header are added; createHttpClient gives the default client, with both.
 */
class HttpClientProvider private constructor() {

    fun createClient(addSessionKey: Boolean, addDuid: Boolean): OkHttpClient =
        ApiHolder.createClient(addSessionKey, addDuid)

    fun createHttpClient(): OkHttpClient = createClient(addSessionKey = true, addDuid = true)

    companion object {
        private val instance = HttpClientProvider()

        @JvmStatic
        fun getInstance(): HttpClientProvider = instance

        @JvmStatic
        fun current(): HttpClientProvider = instance
    }
}
