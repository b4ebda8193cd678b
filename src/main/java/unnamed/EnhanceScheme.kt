/*
 * Reads the enhance_background and enhance_portrait scheme values as strings, null when absent.
 */
package unnamed

class EnhanceScheme(schemeData: String) : DeepLinkData(schemeData) {
    val enhanceBackground: String?
        get() = getQueryParams()["enhance_background"] as String?
    val enhancePortrait: String?
        get() = getQueryParams()["enhance_portrait"] as String?

    companion object
}
