package unnamed

/**
 * A script's async command call: the engine callback that gets the result, the request id
 * echoed back with it, and the command's own argument text.
 */
data class AsyncParams(val callback: String, val requestId: String, val params: String)
