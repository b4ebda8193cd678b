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

        private val cutoutHeight = io.reactivex.subjects.BehaviorSubject.createDefault(0)

        /** The display cutout's height at the top, in pixels, and each change of it. */
        @JvmStatic
        fun observeCutoutHeight(): io.reactivex.Observable<Int> = cutoutHeight

        @JvmStatic
        fun getCutoutHeight(): Int = cutoutHeight.value ?: 0

        /** Reads the top cutout of the activity's window (0 without one); screens call it when attached. */
        @JvmStatic
        fun updateCutoutHeight(activity: android.app.Activity) {
            val insets = activity.window?.decorView?.rootWindowInsets ?: return
            val height = if (android.os.Build.VERSION.SDK_INT >= 28) insets.displayCutout?.safeInsetTop ?: 0 else 0
            if (cutoutHeight.value != height) cutoutHeight.onNext(height)
        }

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
