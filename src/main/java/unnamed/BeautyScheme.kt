package unnamed

/**
 * Deep-link data that carries a beauty key name.
 */
class BeautyScheme(schemeData: String) : DeepLinkData(schemeData) {

    fun hasKey(keyName: String): Boolean {
        return getQueryParams().containsKey(keyName)
    }

    fun getBeautyKeyName(): String {
        // A missing beautykeyname parameter yields an empty string, never null.
        return getQueryParams()["beautykeyname"] ?: ""
    }

    companion object {
    }

}
