package unnamed

import io.reactivex.subjects.BehaviorSubject

/** Reads a subject's current value where the caller knows it holds one. */
object NullableValue {
    @JvmStatic
    fun <T : Any> requireValue(subject: BehaviorSubject<T>): T = RxValues.requireValue(subject)
}
