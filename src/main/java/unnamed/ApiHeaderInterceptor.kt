package unnamed

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Debug network interceptor: logs each API request's headers as they go on the wire (after the
 * client's own interceptors set them) and passes the request on unchanged.
 */
class ApiHeaderInterceptor private constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d(TAG, "${request.method} ${request.url}\n${request.headers}")
        return chain.proceed(request)
    }

    companion object {
        private const val TAG = "ApiHeader"

        @JvmStatic
        fun create(): ApiHeaderInterceptor = ApiHeaderInterceptor()
    }
}
