package unnamed

class BodySchemeData(schemeData: String) : DeepLinkData(schemeData) {
    fun hasKey(keyName: String): Boolean = getQueryParams().containsKey(keyName)

    /**
     * Returns an empty string, not null, when bodykeyname is absent.
     */
    fun getBodyKeyName(): String = getQueryParams()["bodykeyname"] ?: ""

    /** Whether the link carries no query parameter at all. */
    fun isParamsEmpty(): Boolean = getQueryParams().isEmpty()

    companion object
}
