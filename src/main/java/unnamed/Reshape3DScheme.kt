package unnamed

/**
 * A deep link into the 3D reshape screen: the item it names ("menu"), or the screen's default
 * item when it names none.
 */
class Reshape3DScheme(schemeData: String) : DeepLinkData(schemeData) {

    val menuId: String
        get() = getQueryParams()["menu"].orEmpty()

    /** No item named: the default item opens. */
    val isDefault: Boolean
        get() = menuId.isEmpty() && getQueryParams()["category"].isNullOrEmpty()

    /** Whether the menu id belongs to the category the link names ("category", a prefix of the id). */
    fun matches(itemMenuId: String): Boolean {
        val category = getQueryParams()["category"].orEmpty()
        return category.isNotEmpty() && itemMenuId.startsWith(category)
    }
}
