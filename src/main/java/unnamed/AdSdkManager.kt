package unnamed

import android.app.Activity

/**
 * The ad SDK's side of an ad-SDK camera popup item: the item's drawn size, and the user's tap on
 * it (the view's size and the tap point in it), which is reported as the popup ad's click event.
 */
object AdSdkManager {
    /** The ad item's view size as last drawn (0 before). */
    var width = 0
        private set
    var height = 0
        private set

    @JvmStatic
    fun onSizeChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /** The user tapped the ad item at (x, y) in a view of width x height: reports the click. */
    @JvmStatic
    fun onPrepare(activity: Activity, width: Int, height: Int, x: Int, y: Int) {
        onSizeChanged(width, height)
        AnalyticsLogger.logEvent("adsdk_popup_click", "$x,$y/${width}x$height")
    }
}
