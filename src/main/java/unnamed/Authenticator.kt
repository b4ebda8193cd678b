/*
 * Lets a caller return a follow-up request (okhttp3.Request) for a route and failed response, or
 * null to give up; NONE always returns null, and DEFAULT is a qm6.
 */
package unnamed

import okhttp3.Request as k
import okhttp3.Response as m
import okhttp3.Route as l19

interface Authenticator {

    /**
     * Returns the [k] or null to give up.
     */
    fun authenticate(route: l19?, response: m): k?

    companion object {
        @JvmField
        val NONE: Authenticator = NoAuthenticator()

        @JvmField
        val DEFAULT: Authenticator = qm6()

        private class NoAuthenticator : Authenticator {
            override fun authenticate(route: l19?, response: m): k? {
                return null
            }
        }
    }
}
