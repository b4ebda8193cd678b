package unnamed

/**
 * Deep-link data of the skin retouch screen: "menukeyname" names a menu exactly; otherwise
 * "menukey" (or, failing that, "beautykeyname") is a key prefix, so "acne" matches "acne_manual".
 */
class SkinRetouchScheme(schemeData: String) : DeepLinkData(schemeData) {

    fun menuKeyName(): String = getQueryParams()["menukeyname"] ?: ""

    private fun keyPattern(): String = getQueryParams()["menukey"] ?: getQueryParams()["beautykeyname"] ?: ""

    /** No menu named: neither an exact key nor a key pattern. */
    override fun isEmpty(): Boolean = menuKeyName().isEmpty() && keyPattern().isEmpty()

    fun matches(keyName: String): Boolean {
        val pattern = keyPattern()
        return pattern.isNotEmpty() && keyName.startsWith(pattern, ignoreCase = true)
    }
}
