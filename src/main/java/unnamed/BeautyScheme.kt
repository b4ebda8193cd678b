package unnamed

/**
 * Deep-link data that carries a beauty key name.
 */
class BeautyScheme(schemeData: String) : DeepLinkData(schemeData) {

    fun hasKey(keyName: String): Boolean {
        return queryParams.containsKey(keyName)
    }

    fun getBeautyKeyName(): String {
        // A missing beautykeyname parameter yields an empty string, never null.
        return queryParams["beautykeyname"] ?: ""
    }

    companion object {
    }

}
