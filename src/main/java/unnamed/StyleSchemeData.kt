package unnamed

/**
 * The style part of an editor scheme: the "styleId" query value (keys are read in lower case, as
 * DeepLinkData keeps them). A value that is absent or not numeric counts as no style, 0.
 */
class StyleSchemeData constructor(schemeData: String) : DeepLinkData(schemeData) {
    val styleId: Long
        get() = (getQueryParams()["styleid"] as String?)?.toLongOrNull() ?: 0L

    /** The "styleCategoryId" query value; 0 when absent or not numeric (no category). */
    fun categoryId(): Long = (getQueryParams()["stylecategoryid"] as String?)?.toLongOrNull() ?: 0L
}
