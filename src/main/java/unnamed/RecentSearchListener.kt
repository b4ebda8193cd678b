package unnamed

/**
 * Hears the two actions on a recent search row of the studio: search the keyword again, or
 * delete it.
 */
interface RecentSearchListener {

    fun onKeywordClick(keyword: String)

    fun onKeywordDelete(keyword: String)
}
