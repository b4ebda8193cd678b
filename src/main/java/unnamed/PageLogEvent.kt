/*
 * Base for page log events that record identifying codes and their creation time, filling a
 * missing page type from the subclass. toString renders the page type, area, item and doc codes,
 * both timestamps and the network info read at the time of the call.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication

abstract class PageLogEvent protected constructor(
    pageType: String?,
    val screenName: String,
    val areaCode: String,
    val itemCode: String,
    val docId: String?
) {

    /**
     * defaultPageType runs during base construction, before the subclass's own properties are
     * initialized, so an override must not depend on them.
     */
    val pageType: String =
        pageType ?: defaultPageType()
    val timestamp = System.currentTimeMillis()

    /**
     * Whole seconds since the epoch, truncated.
     */
    private val utcTimestamp = timestamp / 1000


    protected  abstract fun defaultPageType(): String

    override fun toString(): String {
        return StringBuilder(100)
            .append(PageLogEvent::class.java.simpleName)
            .append('{')
            .append("pageType").append('=').append(pageType).append(',')
            .append("areaCode").append('=').append(areaCode).append(',')
            .append("itemCode").append('=').append(itemCode).append(',')
            .append("docId").append('=').append(docId).append(',')
            .append("ni").append('=').append(NetworkInfoUtils.getNetworkInfo(SodaApplication.getContext())).append(',')
            .append("timestamp").append('=').append(timestamp).append(',')
            .append("utcTimestamp").append('=').append(utcTimestamp)
            .append('}')
            .toString()
    }
}
