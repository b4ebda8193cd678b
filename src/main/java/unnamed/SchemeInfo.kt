/*
 * Reads the beauty key name and the category from the deep link's query parameters, or "" when
 * they are absent.
 */
package unnamed

class SchemeInfo(schemeData: String) : DeepLinkData(schemeData) {
    val beautyKeyName: String get() = getQueryParams()[BEAUTYKEY_CAT_PARAM] as String? ?: ""
    val `category`: String get() = getQueryParams()[CATEGORY_PARAM] as String? ?: ""
    /**
     * True only when the category is exactly "face".
     */
    val isFace: Boolean get() = `category` == FACE_QUERY_PARAM

    companion object {
        private const val BEAUTYKEY_CAT_PARAM = "beautykeyname"
        private const val CATEGORY_PARAM = "category"
        private const val FACE_QUERY_PARAM = "face"
    }
}
