package unnamed

/**
 * Turns a request path into the int key that EtagStore keeps its etag under.
 */
object HashUtils {
    @JvmStatic
    fun hash(text: String): Int = text.hashCode()
}
