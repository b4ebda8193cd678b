package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * Reads a BehaviorSubject's current value: requireValue throws when it holds none, valueOf gives null.
 */
/** A BehaviorSubject's current value, called as a plain function (requireValue(subject)). */
fun <T> requireValue(subject: BehaviorSubject<T>): T = subject.requireValue()

object SubjectUtils {
    fun <T> requireValue(subject: BehaviorSubject<T>): T = subject.requireValue()

    fun <T> valueOf(subject: BehaviorSubject<T>): T? = subject.value
}
