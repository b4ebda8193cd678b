package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Tells the camera screen whether a popup the navigator opened is showing.
 */
object CameraNavigator {
    val instance: CameraNavigator
        get() = this

    /** The editor screens' ad slot tracker, one for the app. */
    val bannerTracker: EditorBannerTracker = EditorBannerTracker()

    private val navigationSubject = BehaviorSubject.createDefault(false)

    fun navigationStates(): Observable<Boolean> = navigationSubject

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
