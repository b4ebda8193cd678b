/*
 * Uses CacheStrategy to decide whether a request is answered from a cached response, from the
 * network, or by a conditional request that merges both, and returns a 504 reply when neither may
 * be used. Control runs through intercept. It computes the strategy and reports events to the
 * call's EventListener, and it calls chain.proceed only when a network request is needed. It then
 * either merges a not-modified answer with the cached entry or hands a cacheable network response
 * to writeCacheBody. CacheWritingSource copies the body bytes a reader consumes into the cache
 * sink, closes that sink at end of stream and aborts on read errors. The companion helpers strip
 * bodies and merge header sets.
 */
package unnamed

import okio.Source as ChannelSource
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import okhttp3.Protocol
import okhttp3.Response as m
import okio.Buffer as Buffer2
import okio.source
import okio.Timeout
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.CacheRequest
import okhttp3.EventListener
import okhttp3.internal.http.HttpMethod

/** Serves requests from the cache and writes responses to the cache.  */
class CacheInterceptor(private val cache: okhttp3.b?) : Interceptor{
    override fun intercept(chain: Interceptor.InterceptorChain): m {
        val call = chain.call()
        // cache is nullable. Without a cache the candidate is null and the strategy is computed
        // from the request alone.
        val cacheCandidate = cache?.g(chain.request())
        val now = System.currentTimeMillis()
        // now is taken once, so the whole strategy is judged against a single instant.
        val strategy = CacheStrategy.Factory(now, chain.request(), cacheCandidate).compute()
        val networkRequest = strategy.networkRequest()
        val cacheResponse = strategy.cacheResponse()
        // i0 receives the strategy before any branch returns, so it runs for every request that
        // has a cache, including the 504 path.
        cache?.i0(strategy)
        // Only a RealCall supplies a listener. Any other call gets EventListener.NONE, so the
        // event calls below need no null checks.
        val listener = call as? RealCall
        val eventListener = listener?.eventListener() ?: EventListener.NONE
        if (cacheCandidate != null && cacheResponse == null) {
            // The cache candidate wasn't applicable. Close it.
            cacheCandidate.f()?.closeQuietly()
        }

        // If we're forbidden from using the network and the cache is insufficient, fail.
        if (networkRequest == null && cacheResponse == null) {
            // The 504 reply is built here with the request, HTTP/1.1 and the fixed
            // "only-if-cached" message, and no network call is made.
            val response: m = m.a()
                    .r(chain.request())
                    .p(Protocol.HTTP_1_1)
                    .g(504)
                    .m("Unsatisfiable Request (only-if-cached)")
                    .b(EMPTY_RESPONSE)
                    .s(-1L)
                    .q(System.currentTimeMillis())
                    .c()
            eventListener.satisfactionFailure(call, response)
            return response
        }

        // If we don't need the network, we're done.
        if (networkRequest == null) {
            // cacheResponse cannot be null here: the branch above already returned when both it
            // and networkRequest were null.
            val response: m = cacheResponse!!.n0()
                    .d(stripBody(cacheResponse))
                    .c()
            eventListener.cacheHit(call, response)
            return response
        }

        // A cache response together with a network request means a conditional request. cacheMiss
        // is reported only when a cache exists but offered nothing usable.
        if (cacheResponse != null) {
            eventListener.cacheConditionalHit(call, cacheResponse)
        } else if (cache != null) {
            eventListener.cacheMiss(call)
        }
        var networkResponse: m? = null
        // networkResponse stays null if proceed throws, and the finally block relies on that to
        // release the candidate before the exception propagates.
        try {
            networkResponse = chain.proceed(networkRequest)
        } finally {
            // If we're crashing on I/O or otherwise, don't leak the cache body.
            if (networkResponse == null && cacheCandidate != null) {
                cacheCandidate.f()?.closeQuietly()
            }
        }

        // If we have a cache response too, then we're doing a conditional get.
        if (cacheResponse != null) {
            // Only a b0() result equal to HTTP_NOT_MODIFIED (304) reuses the cached entry. Any
            // other result falls through to the plain network path.
            if (networkResponse?.b0() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // The headers come from combine(cached, network), so network end-to-end headers
                // win while content headers stay from the cache. Both stripped responses are
                // attached.
                val response = cacheResponse.n0()
                        .k(combine(cacheResponse.k0(), networkResponse.k0()))
                        .s(networkResponse.s0())
                        .q(networkResponse.q0())
                        .d(stripBody(cacheResponse))
                        .n(stripBody(networkResponse))
                        .c()
                // The network body is closed here because the reply is served with the cached
                // entry.
                networkResponse.f()!!.close()

                // Record the conditional hit and update the cache with the combined response.
                cache!!.h0()
                // cache!! holds here, because a non-null cacheResponse requires a candidate, and a
                // candidate requires a cache.
                cache!!.j0(cacheResponse, response)
                eventListener.cacheHit(call, response)
                return response
            } else {
                // The cached body is closed here because the network response replaces it.
                cacheResponse.f()?.closeQuietly()
            }
        }

        // networkResponse!! holds, since proceed either returned a response or threw. The result
        // carries stripped copies of both responses.
        val response = networkResponse!!.n0()
                .d(stripBody(cacheResponse))
                .n(stripBody(networkResponse))
                .c()

        if (cache != null) {
            // Only a response that promises a body and that CacheStrategy deems cacheable for this
            // request is written. The wrapped body fills the entry as the caller reads it.
            if (promisesBody(response) && CacheStrategy.isCacheable(response, networkRequest)) {
                // Offer this request to the cache.
                val writtenResponse = writeCacheBody(cache!!.A(response), response)
                // A conditional request that received a full new response is still reported as a
                // miss.
                if (cacheResponse != null) {
                    eventListener.cacheMiss(call)
                }
                return writtenResponse
            }

            // For methods that invalidate cache entries, such as POST, PUT or DELETE, b0 is called
            // with the request. An IOException there is ignored so the network response is still
            // returned.
            if (HttpMethod.invalidatesCache(networkRequest.h())) {
                try {
                    cache!!.b0(networkRequest)
                } catch (ignored: IOException) {
                    // The cache cannot be written.
                }
            }
        }

        return response
    }



    /** Returns a response whose body also writes the bytes it reads into the cache request. */
    private fun writeCacheBody(cacheRequest: CacheRequest?, response: m): m {
        // Without a cache request there is nothing to write.
        if (cacheRequest == null) return response
        // The cache body is buffered once here, and CacheWritingSource shares that one sink across
        // all of its reads.
        val cacheBodyUnbuffered =  cacheRequest.body()

        val source = response.f()!!.source()
        val cacheWritingSource = CacheWritingSource(source, cacheRequest, cacheBodyUnbuffered.toBufferedSink())

        // Content type and length are carried over, so readers of the wrapped body see the same
        // values as the network body.
        val contentType = response.header("Content-Type")
        val contentLength = response.f()!!.contentLength()
        return response.n0()
                .b(RawResponseBody(contentType, contentLength, cacheWritingSource.toBufferedSource()))
                .c()
    }

    /**
     * cacheRequestClosed ensures the cache request is finished at most once, either by closing its
     * sink or by aborting it.
     */
    private class CacheWritingSource(
            private val source: BufferedSource,
            private val cacheRequest: CacheRequest,
            private val bufferedSink: BufferedSink
    ) : ChannelSource {
        private var cacheRequestClosed = false

        override fun read(sink: Buffer2, byteCount: Long): Long {
            var bytesRead: Long
            try {
                // If a read fails, the partial entry is aborted before the exception is rethrown,
                // so a truncated body is not completed.
                bytesRead = source.read(sink, byteCount)
            } catch (e: IOException) {
                if (!cacheRequestClosed) {
                    cacheRequestClosed = true
                    cacheRequest.abort()
                }
                throw e
            }
            // -1 marks the end of the stream. Closing the cache sink then completes the entry, and
            // later reads keep returning -1.
            if (bytesRead == -1L) {
                if (!cacheRequestClosed) {
                    cacheRequestClosed = true
                    bufferedSink.close()
                }
                return -1
            }
            // Copy the bytes just read into the cache sink.
            sink.copyTo(bufferedSink.buffer(), sink.size - bytesRead, bytesRead)
            // Only full segments are pushed on each read, so small reads are batched and the
            // remainder goes out when the sink closes.
            bufferedSink.emitCompleteSegments()
            return bytesRead
        }

        override fun timeout(): Timeout {
            return source.timeout()
        }

        @Throws(IOException::class)
        override fun close() {
            // An entry that is not yet finished is aborted when discard(this, 100 ms) returns
            // false. The network source is closed in every case.
            if (!cacheRequestClosed && !discard(this, 100, TimeUnit.MILLISECONDS)) {
                cacheRequestClosed = true
                cacheRequest.abort()
            }
            source.close()
        }
    }

    companion object CacheUtils{
        /** Returns the response without its body, or the response itself when it has none.  */
        private fun stripBody(response: m?): m? {
            return if (response != null && response.f() != null) response.n0().b(null).c() else response
        }

        /**
         * Combines cached headers with network headers.
         */
        private fun combine(cachedHeaders: okhttp3.g, networkHeaders: okhttp3.g): okhttp3.g {
            // Cached headers are added first and network headers after them, so one result holds
            // both sets in that order.
            val result = okhttp3.g.a()
            run {
                var i = 0
                val size = cachedHeaders.size()
                while (i < size) {
                    val fieldName: String = cachedHeaders.c(i)
                    val value: String = cachedHeaders.g(i)
                    // Cached Warning headers whose code starts with 1 are dropped.
                    if ((!"Warning".equals(fieldName, ignoreCase = true) || !value.startsWith("1"))
                            && (isContentHeader(fieldName) || !isEndToEndHeader(fieldName) || networkHeaders.a(fieldName) == null)) {
                        result.d(fieldName, value)
                    }
                    i++
                }
            }

            var i = 0
            val size = networkHeaders.size()
            while (i < size) {
                val fieldName: String = networkHeaders.c(i)
                // Network content headers are skipped because the served body is the cached one
                // they do not describe. Hop-by-hop headers are skipped too.
                if (!isContentHeader(fieldName) && isEndToEndHeader(fieldName)) {
                    result.d(fieldName, networkHeaders.g(i))
                }
                i++
            }

            return result.f()
        }

        /**
         * Returns true if `fieldName` is Content-Length, Content-Encoding or Content-Type.
         */
        private fun isContentHeader(fieldName: String): Boolean {
            return "Content-Length".equals(fieldName, ignoreCase = true)
                    || "Content-Encoding".equals(fieldName, ignoreCase = true)
                    || "Content-Type".equals(fieldName, ignoreCase = true)
        }

        /**
         * Returns true if `fieldName` is an end-to-end HTTP header.
         */
        private fun isEndToEndHeader(fieldName: String): Boolean {
            // Any name other than these eight hop-by-hop headers counts as end-to-end. The
            // comparison ignores case.
            return !"Connection".equals(fieldName, ignoreCase = true)
                    && !"Keep-Alive".equals(fieldName, ignoreCase = true)
                    && !"Proxy-Authenticate".equals(fieldName, ignoreCase = true)
                    && !"Proxy-Authorization".equals(fieldName, ignoreCase = true)
                    && !"TE".equals(fieldName, ignoreCase = true)
                    && !"Trailers".equals(fieldName, ignoreCase = true)
                    && !"Transfer-Encoding".equals(fieldName, ignoreCase = true)
                    && !"Upgrade".equals(fieldName, ignoreCase = true)
        }
    }
}
