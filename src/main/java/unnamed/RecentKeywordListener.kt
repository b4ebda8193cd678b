package unnamed

/**
 * Hears the two actions on a recent search row of the studio: search it again, or delete it.
 */
interface RecentKeywordListener {

    fun onSearch(keyword: String)

    fun onDelete(keyword: String)
}
