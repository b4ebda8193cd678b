package unnamed

/**
 * Hears a tap on a hot keyword of the studio search, with the keyword's text.
 */
interface HotKeywordListener {

    fun onKeywordClick(keyword: String)
}
