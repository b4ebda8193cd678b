package unnamed

/**
 * How a server request failed when the server did answer: the HTTP status code and its message.
 */
class ErrorStatus(val code: Int, val message: String?)
