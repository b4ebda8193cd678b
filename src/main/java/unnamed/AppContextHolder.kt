package unnamed

import android.content.Context

/**
 * Holds the application context.
 */
class AppContextHolder(val context: Context) {
    companion object {
        /**
         * The height the screens keep free at their top for the status bar: the system status bar
         * height, or the display cutout's safe inset when that is larger; emitted again whenever
         * the window insets change.
         */
        @JvmStatic
        fun statusBarHeight(): io.reactivex.Observable<Int> =
            ScreenInsets.observeInsetTop().map { maxOf(it, com.linecorp.sodacam.android.camera.view.AppUtil.statusBarHeight) }
    }
}
