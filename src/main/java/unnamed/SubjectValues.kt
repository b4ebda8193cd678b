package unnamed

import io.reactivex.subjects.BehaviorSubject

/** The value a BehaviorSubject holds now (null before its first value). */
object SubjectValues {
    fun <T : Any> currentValue(subject: BehaviorSubject<T>): T? = subject.value
}
