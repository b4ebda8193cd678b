/*
 * Casts the chain to RealInterceptorChain, opens an exchange for its call, and proceeds with a
 * copy of the chain that carries that exchange.
 */
package unnamed

import okhttp3.Response

object NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.InterceptorChain): Response {
        val realChain = chain as RealInterceptorChain

        val exchange = realChain.call.initExchange(realChain)

        val response = realChain.copy(
            exchange = exchange,
        ).proceed(realChain.request)

        return response
    }
}
