package unnamed

import io.reactivex.subjects.BehaviorSubject

object RxValues {
    /**
     * The subject's current value; throws when it holds none (a subject created with a default
     * always holds one).
     */
    @JvmStatic
    fun <T : Any> requireValue(subject: BehaviorSubject<T>): T =
        subject.value ?: throw IllegalStateException("BehaviorSubject has no value")
}
