package unnamed

/**
 * Hears a tap on a hot keyword of the studio search, with the keyword's text.
 */
interface HotKeywordClickListener {

    fun onClick(keyword: String)
}
