package unnamed

import android.app.Activity
import android.graphics.Point

/**
 * Sizes a camera popup banner for the screen: the banner's width and height (its design size)
 * scaled to the screen's width, with the height held to maxRatio of the screen's height (no cap
 * for 0); the width then follows the banner's aspect.
 */
class PopupSizeCalculator(private val activity: Activity) {
    fun calculate(width: Int, height: Int, maxRatio: Double): Point {
        val metrics = activity.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        if (width <= 0 || height <= 0) return Point(screenWidth, 0)
        var w = screenWidth
        var h = (screenWidth.toLong() * height / width).toInt()
        if (maxRatio > 0.0 && h > screenHeight * maxRatio) {
            h = (screenHeight * maxRatio).toInt()
            w = (h.toLong() * width / height).toInt()
        }
        return Point(w, h)
    }
}
