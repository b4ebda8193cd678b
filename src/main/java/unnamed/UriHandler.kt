package unnamed

/**
 * A screen that takes a new URI (a scheme) while it is open, as the editor hands on the intent
 * of onNewIntent.
 */
interface UriHandler {
    fun handleUri(uri: String)
}
