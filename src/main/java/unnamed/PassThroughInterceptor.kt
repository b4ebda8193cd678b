package unnamed

import okhttp3.Response as m

class PassThroughInterceptor : kl6 {
    /**
     * Forwards the request unchanged and returns the chain's response.
     */
    override fun intercept(chain: kl6.a): m = chain.a(chain.request())
}
