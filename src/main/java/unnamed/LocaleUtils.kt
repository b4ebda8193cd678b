package unnamed

/**
 * The text the app's own HTTP requests identify themselves with.
 */
object LocaleUtils {
    /** The system's HTTP user agent (empty when the system gives none). */
    @JvmStatic
    fun getUserAgent(): String = System.getProperty("http.agent") ?: ""
}
