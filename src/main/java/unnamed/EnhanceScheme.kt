/*
 * Reads the enhance_background and enhance_portrait scheme values as strings, null when absent.
 */
package unnamed

class EnhanceScheme(schemeData: String) : SchemeData(schemeData) {
    val enhanceBackground: String?
        get() = values["enhance_background"] as String?
    val enhancePortrait: String?
        get() = values["enhance_portrait"] as String?

    companion object
}
