/*
 * Returns a BehaviorSubject's current value, throwing NullPointerException when it holds none.
 */
package unnamed

import io.reactivex.subjects.BehaviorSubject

fun <T> BehaviorSubject<T>.requireValue(): T {
    return value!!
}

/**
 * requireValue() in property form.
 */
val <T> BehaviorSubject<T>.nnValue: T
    get() = requireValue()

/** The value a BehaviorSubject holds now (null before its first value), as EditBeautyBottomView reads it. */
object SubjectValues {
    fun <T : Any> currentValue(subject: BehaviorSubject<T>): T? = subject.value
}
