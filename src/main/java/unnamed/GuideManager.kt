package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Whether the camera's guides may be shown now; the combine-style guide waits until it is.
 */
object GuideManager {
    /**
     * Not ready until told so.
     */
    private val ready: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    @JvmStatic
    fun isReady(): Observable<Boolean> = ready.distinctUntilChanged()
}
