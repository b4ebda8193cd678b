package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * Whether a guide is on screen; the split-screen guide flag follows it.
 */
object GuideState {
    /**
     * No guide is showing at start.
     */
    @JvmField
    val isShowing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
}
