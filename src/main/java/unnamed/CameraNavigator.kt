package unnamed

import android.graphics.Point
import com.linecorp.sodacam.android.ad.Ad
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Tells the camera screen whether the ad SDK has started, and records whether a popup the
 * navigator opened is showing.
 */
object CameraNavigator {
    val instance: CameraNavigator
        get() = this

    /** The editor screens' ad slot tracker, one for the app. */
    val bannerTracker: EditorBannerTracker = EditorBannerTracker()

    private val navigationSubject = BehaviorSubject.createDefault(false)

    /** Whether the ad SDK has started (the GFP init's result), which the camera popup waits for. */
    fun navigationStates(): Observable<Boolean> = Ad.flavor.gfpInitSubject()

    /** A popup opened at the given point is showing until onPopupClosed. */
    fun onPopupOpened(origin: Point) {
        navigationSubject.onNext(true)
    }

    fun onPopupClosed() {
        navigationSubject.onNext(false)
    }

    fun reset() {
        navigationSubject.onNext(false)
    }

    fun release() {
        navigationSubject.onNext(false)
    }
}
