package unnamed

class FilterSchemeData constructor(schemeData: String) : DeepLinkData(schemeData) {
    val filterId: Int?
        get() = (getQueryParams()["filterid"] as String?)?.toIntOrNull()

    val filterCategoryId: Long?
        get() = (getQueryParams()["filtercategoryid"] as String?)?.toLongOrNull()

    /**
     * A value that is absent or not numeric counts as missing. For example, "filterid=abc" alone
     * gives false.
     */
    fun hasFilter(): Boolean {
        return filterId != null || filterCategoryId != null
    }

    /**
     * A scheme that names neither a filter nor a filter category only opens the filter category
     * (the filter tab); the screen then shows the current selection again. (Guess from the caller.)
     */
    fun isCategoryScheme(): Boolean = !hasFilter()

    companion object
}
