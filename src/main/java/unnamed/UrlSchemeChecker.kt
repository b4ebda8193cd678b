package unnamed

/** Whether a button's address is an app or intent link rather than a plain web page. */
object UrlSchemeChecker {
    @JvmStatic
    fun isSchemeUrl(url: String?): Boolean =
        IntentUrlHelper.checker.isSupportedScheme(url?.substringBefore("://", "")) ||
            IntentUrlHelper.checker.isIntentUrl(url)
}
