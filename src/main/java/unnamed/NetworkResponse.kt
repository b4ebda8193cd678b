package unnamed

import coil3.network.NetworkHeaders as c
import coil3.network.NetworkResponseBody as NetworkBody

/**
 * A subset of HTTP response data.
 */
data class NetworkResponse internal constructor(
    /**
     * The HTTP status code.
     */
    val code: Int = 200,
    val requestMillis: Long = 0,
    val responseMillis: Long = 0,
    /**
     * The response headers.
     */
    val headers: c = c.EMPTY,
    val body: NetworkBody? = null,
    val delegate: Any? = null,
)
