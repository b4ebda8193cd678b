package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Whether the capture screen may swap its split-screen sides: the screen turns swapping off while
 * the split-screen bottom bar is shown. Enabled until told otherwise.
 */
class CameraSwapController {
    private val enabledSubject = BehaviorSubject.createDefault(true)

    val enabledObservable: Observable<Boolean>
        get() = enabledSubject

    fun setEnabled(enabled: Boolean) {
        enabledSubject.onNext(enabled)
    }
}
