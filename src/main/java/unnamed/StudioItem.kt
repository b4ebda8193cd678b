package unnamed

/**
 * A row of the studio lists: a TemplateItem or a BannerWrapper. contentId is the template id, -1
 * for a row that holds no template.
 */
abstract class StudioItem {

    open fun getTemplateId(): Long = -1L

    open fun getPriority(): Long = -1L

    val contentId: Long
        get() = getTemplateId()

    /** The row's id (the template id). */
    val id: Long
        get() = getTemplateId()

    /** The row's id in its list: the template id. */
    fun getItemId(): Long = getTemplateId()

    fun itemId(): Long = getTemplateId()
}
