/*
 * Wraps a deep-link string and reads its query parameters; a missing beautykeyname gives an empty
 * string.
 */
package unnamed

class BeautySchemeData(schemeData: String) : DeepLinkData(schemeData) {

    fun hasKey(keyName: String): Boolean {
        return getQueryParams().containsKey(keyName)
    }

    fun getBeautyKeyName(): String {
        return getQueryParams()[KEY_NAME] ?: ""
    }

    companion object {
        const val KEY_NAME = "beautykeyname"
    }

}
