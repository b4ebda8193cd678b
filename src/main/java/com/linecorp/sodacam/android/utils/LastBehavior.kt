/*
 * Turns a stream of values into a stream of each value's predecessor. Values pushed into the input
 * subject replace the stored value, and the output subject emits the value that was replaced.
 */
package com.linecorp.sodacam.android.utils

import io.reactivex.subjects.BehaviorSubject as RxBehaviorSubject
import io.reactivex.disposables.Disposable as RxDisposable

class LastBehavior constructor(initial: Any?) {
    private var value: Any? = null
    private val inputSubject: RxBehaviorSubject<Any?>
    private val outputSubject: RxBehaviorSubject<Any?>
    private var disposable: RxDisposable? = null

    init {
        inputSubject = RxBehaviorSubject.createDefault(initial)
        outputSubject = RxBehaviorSubject.createDefault(initial)
        // This must be set before subscribing. The input subject replays the initial value at
        // once, so the output's first emission is the initial value again. With initial A, pushing
        // B emits A and pushing C emits B.
        value = initial
        val source = inputSubject.hide()
        // 每次输入新值时，把上一个值发送到输出
        disposable = source.subscribe { any ->
            val previous = value
            value = any
            outputSubject.onNext(previous!!)
        }
    }

    /**
     * This stops forwarding only. Both subjects stay usable, but the output no longer follows the
     * input.
     */
    fun dispose() {
        val tmp = disposable
        if (tmp != null) {
            tmp.dispose()
        }
    }

    fun getInputSubject(): RxBehaviorSubject<Any?> {
        return inputSubject
    }

    fun getOutputSubject(): RxBehaviorSubject<Any?> {
        return outputSubject
    }

    /**
     * This reads the input's latest value and throws if that value is null.
     */
    fun getCurrentValue(): Any {
        return inputSubject.getValue()!!
    }

    companion object {
        fun create(initialValue: Any?): LastBehavior {
            return LastBehavior(initialValue)
        }
    }
}
