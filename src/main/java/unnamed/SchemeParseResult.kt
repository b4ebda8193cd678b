package unnamed

/**
 * A parsed makeup deep link: the key name of the makeup it opens and the ids/key names of the
 * content category, style, content and sub content it names, with the power it sets (-1 when none).
 */
class SchemeParseResult(
    val makeupKey: String = "",
    val contentCategoryId: Long = 0L,
    val styleKeyName: String = "",
    val contentKeyName: String = "",
    val subContentKeyName: String = "",
    val power: Float = -1f
) {
    /** No makeup named: nothing to apply. */
    fun isEmpty(): Boolean = makeupKey.isEmpty()

    companion object {
        fun none(): SchemeParseResult = SchemeParseResult()
    }
}
