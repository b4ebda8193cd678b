package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * The launch's splash state: false until the splash (logo or splash ad) has finished.
 */
object LaunchState {
    @JvmField
    val splashFinished: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
}
