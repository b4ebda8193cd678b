package unnamed

/** Reads "intent:" links: whether an address is one, and whether its data scheme is the app's. */
class IntentUrlHelper private constructor() {

    fun isIntentUrl(url: String?): Boolean = url?.startsWith("intent:", ignoreCase = true) == true

    /** The app's own schemes, either flavor's and their "b" forms (as SchemeRouter reads them). */
    fun isSupportedScheme(scheme: String?): Boolean =
        scheme != null && scheme.lowercase() in listOf("soda", "sodab", "tianyan", "tianyanb")

    companion object {
        @JvmStatic
        val checker = IntentUrlHelper()
    }
}
