package unnamed

import android.content.Context

/**
 * Holds the application context.
 */
class AppContextHolder(val context: Context) {
    companion object {
        /** The system status bar's height in pixels (0 when the system has none). */
        @JvmStatic
        fun getStatusBarHeight(): Int = com.linecorp.sodacam.android.camera.view.AppUtil.statusBarHeight
    }
}
