package unnamed

/**
 * One of the app's own web pages, by its path under the pages' base address.
 */
data class WebPage(val name: String) {
    /** The page's address. */
    val url: String
        get() = baseUrl() + name

    companion object {
        /** The base address of the app's web pages (ending in "/"). */
        @JvmStatic
        fun baseUrl(): String = "https://pages.example/soda/"

        @JvmStatic
        fun create(name: String): WebPage = WebPage(name)
    }
}
