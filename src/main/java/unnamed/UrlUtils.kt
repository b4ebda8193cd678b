package unnamed

import android.net.Uri

/**
 * Checks on the URLs that web pages hand to the app.
 */
object UrlUtils {
    /**
     * Whether the url is fetched over the network (http or https), as opposed to a data: URL or a
     * local file.
     */
    @JvmStatic
    fun isRemoteUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val scheme = Uri.parse(url).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    /**
     * Whether the url is a well-formed http(s) address with a host.
     */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = isRemoteUrl(url) && !Uri.parse(url).host.isNullOrEmpty()
}
