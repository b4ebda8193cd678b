package unnamed

/**
 * Deep-link data that carries a beauty key name.
 */
class BeautyScheme(schemeData: String) : DeepLinkData(schemeData) {

    fun hasKey(keyName: String): Boolean {
        return getQueryParams().containsKey(keyName)
    }

    /** The link asks for the original (no beauty item applied): it carries an "original" key. */
    val isOriginal: Boolean
        get() = hasKey("original")

    fun getBeautyKeyName(): String {
        // A missing beautykeyname parameter yields an empty string, never null.
        return getQueryParams()["beautykeyname"] ?: ""
    }

    companion object {
    }

}
