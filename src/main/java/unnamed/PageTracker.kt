package unnamed

import android.content.Context

/**
 * Page-view statistics: a screen's page starts when it is shown and ends when it is left.
 */
object PageTracker {
    @JvmStatic
    fun onPageStart(context: Context, page: String) {
        AnalyticsLogger.sendEvent(page, "page", "start")
    }

    @JvmStatic
    fun onPageEnd(context: Context, page: String) {
        AnalyticsLogger.sendEvent(page, "page", "end")
    }
}
