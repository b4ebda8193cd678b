/*
 * Defines a per-URL cookie store that supplies cookies for outgoing requests and receives cookies
 * from responses. NO_COOKIES is a shared store that always returns an empty list and discards
 * whatever is saved.
 */
package unnamed

import okhttp3.HttpUrl

interface CookieStore {
    fun loadForRequest(url: HttpUrl): List<Any>

    fun saveFromResponse(url: HttpUrl, cookies: List<Any>)

    companion object {
        @JvmField
        val NO_COOKIES: CookieStore = NoOpCookieJar()

        private class NoOpCookieJar : CookieStore {
            override fun loadForRequest(url: HttpUrl): List<Any> = emptyList()

            override fun saveFromResponse(url: HttpUrl, cookies: List<Any>) {
                // No-op.
            }
        }
    }
}
