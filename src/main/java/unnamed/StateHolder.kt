package unnamed

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.Disposable

class StateHolder(initial: Any) {
    val valueSubject = BehaviorSubject.createDefault<Any>(initial)
    private var currentValue: Any = initial
    val previousSubject = BehaviorSubject.createDefault<Any>(currentValue)
    private var stateEmitter: Disposable? = null

    init {
        // distinctUntilChanged drops repeated equal values, so previousSubject gets the old value
        // only on an actual change.
        stateEmitter = valueSubject.distinctUntilChanged().subscribe { onValueChanged(it) }
    }

    private fun onValueChanged(newValue: Any) {
        val oldValue = currentValue
        currentValue = newValue
        previousSubject.onNext(oldValue)
    }

    fun dispose() {
        stateEmitter?.dispose()
    }

    companion object {
        fun create(initial: Any) = StateHolder(initial)
    }
}
