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
}
