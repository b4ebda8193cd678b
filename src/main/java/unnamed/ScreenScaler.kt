/*
 * Computes a width that fills the screen width while capping height at a fraction of screen
 * height, preserving aspect ratio.
 */
package unnamed

import android.app.Activity
import android.graphics.Point

class ScreenScaler(activity: Activity) {

    private val screenWidth: Int
    private val screenHeight: Int

    init {
        val size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        screenWidth = size.x
        screenHeight = size.y
    }

    private fun fitWidth(width: Int, height: Int, ratio: Double): Int {
        val widthRatio = screenWidth.toDouble() / width
        val heightInView = height * widthRatio
        val heightRatio = heightInView / screenHeight

        // Screen 1080x1920, content 1000x2000, ratio 0.5: height 2160 exceeds 960, so 960 is used;
        // scaleToFit then returns 480.
        if (heightRatio > ratio) {
            return (screenHeight * ratio).toInt()
        }
        return heightInView.toInt()
    }

    fun scaleToFit(width: Int, height: Int, ratio: Double): Int {
        val newHeight = fitWidth(width, height, ratio)
        val newWidth = width * (newHeight.toDouble() / height)
        return newWidth.toInt()
    }
}
