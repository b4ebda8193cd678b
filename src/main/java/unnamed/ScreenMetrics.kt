package unnamed

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.view.WindowInsets

/**
 * Screen and window sizes in pixels. An instance reads them from its activity (the window it
 * shows in); the companion reads the device's display and needs no context.
 */
class ScreenMetrics(private val activity: Activity) {

    fun screenWidth(): Int = activity.resources.displayMetrics.widthPixels

    fun screenHeight(): Int = activity.resources.displayMetrics.heightPixels

    /**
     * The height of the activity's window. API 30+ reads the window bounds; older versions the
     * display height.
     */
    fun getWindowHeight(): Int {
        if (Build.VERSION.SDK_INT >= 30) {
            return activity.windowManager.currentWindowMetrics.bounds.height()
        }
        return activity.resources.displayMetrics.heightPixels
    }

    /**
     * The top inset of the status bar and display cutout, or 0 before the window has insets.
     */
    fun getTopInset(): Int {
        val insets = activity.window?.decorView?.rootWindowInsets ?: return 0
        if (Build.VERSION.SDK_INT >= 30) {
            return insets.getInsets(WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout()).top
        }
        @Suppress("DEPRECATION")
        return insets.systemWindowInsetTop
    }

    companion object {
        fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

        fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

        /**
         * The width that sticker sizes are measured against: the display's width in pixels.
         */
        @JvmStatic
        fun getBaseWidth(): Int = screenWidth()
    }
}
