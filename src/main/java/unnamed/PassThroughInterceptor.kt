/*
 * Passes every OkHttp request on unchanged and returns its response.
 */
package unnamed

import okhttp3.Response as m
import okhttp3.Interceptor as kl6

class PassThroughInterceptor : kl6 {
    override fun intercept(chain: kl6.Chain): m = chain.proceed(chain.request())
}
