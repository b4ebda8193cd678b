package unnamed

import android.os.SystemClock
import com.linecorp.sodacam.android.style.StyleViewModel
import io.reactivex.disposables.Disposable

/**
 * Measures how long each camera style stays selected while the app is in the foreground. The
 * launcher starts tracking when the app comes to the foreground with agreed terms, and stops it
 * when the app goes to the background or the launcher is destroyed. Each finished period of a
 * style (not the empty "no style" item) is logged through AnalyticsLogger with the style id and
 * the seconds it was in use.
 */
object StyleUsageTracker {
    private var subscription: Disposable? = null
    private var currentStyleId: Long? = null
    private var startedAt = 0L

    @JvmStatic
    fun startTracking(styleViewModel: StyleViewModel) {
        stopTracking()
        subscription = styleViewModel.currentStyleObservable.subscribe { style ->
            logCurrentStyle()
            currentStyleId = if (style.isEmptyItem) null else style.styleId
            startedAt = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun stopTracking() {
        subscription?.dispose()
        subscription = null
        logCurrentStyle()
        currentStyleId = null
    }

    private fun logCurrentStyle() {
        val styleId = currentStyleId ?: return
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        AnalyticsLogger.sendEvent("camera", "style", "usage", "ST:$styleId,T:$seconds")
    }
}
