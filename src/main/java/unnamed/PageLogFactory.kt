/*
 * Makes page log events that all carry the page type fixed when the factory is created, plus the
 * screen, area, item and optional index codes given per call.
 */
package unnamed

class PageLogFactory(
    private val pageType: String
) {

    fun createPageLog(
        screenName: String,
        areaCode: String,
        itemCode: String,
        indexCode: String?
    ): PageLogEvent {
        return PageLog(pageType, screenName, areaCode, itemCode, indexCode)
    }

    /**
     * Nested, not inner, so it keeps no reference to the factory.
     */
    class PageLog(
        pageType: String?,
        screenName: String,
        areaCode: String,
        itemCode: String,
        indexCode: String?
    ) :
        PageLogEvent(pageType, screenName, areaCode, itemCode, indexCode) {
        override fun defaultPageType(): String {
            return pageType
        }
    }

}
