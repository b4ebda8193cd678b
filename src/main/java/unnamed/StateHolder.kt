/*
 * Keeps a value in a BehaviorSubject and publishes the value it replaced on previousSubject
 * whenever a different value arrives.
 */
package unnamed

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.Disposable

class StateHolder<T : Any>(initial: T) {
    val valueSubject = BehaviorSubject.createDefault<T>(initial)
    private var currentValue: T = initial
    val previousSubject = BehaviorSubject.createDefault<T>(currentValue)
    private var stateEmitter: Disposable? = null

    init {
        // The subscription fires at once with the initial value, so previousSubject re-emits the
        // initial value. Example: start A, push B, and previous emits A; push B again, and it is
        // filtered out; push C, and previous emits B.
        stateEmitter = valueSubject.distinctUntilChanged().subscribe { onValueChanged(it) }
    }

    private fun onValueChanged(newValue: T) {
        val oldValue = currentValue
        currentValue = newValue
        previousSubject.onNext(oldValue)
    }

    /**
     * Stops tracking previous values; both subjects stay open.
     */
    fun dispose() {
        stateEmitter?.dispose()
    }

    companion object {
        fun <T : Any> create(initial: T) = StateHolder(initial)
    }
}
