package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * App-wide UI state that screens share: whether a splash is covering the screen. The capture
 * screen counts as idle only while it is not.
 */
class SharedUiState private constructor() {

    /**
     * No splash at start.
     */
    private val splashVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun observeState(): Observable<Boolean> = splashVisible.distinctUntilChanged()

    companion object {
        @JvmStatic
        val instance: SharedUiState by lazy { SharedUiState() }
    }
}
