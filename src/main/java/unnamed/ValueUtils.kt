package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * Reads the value a subject holds now (null while it holds none).
 */
object ValueUtils {

    @JvmStatic
    fun <V> getValue(subject: BehaviorSubject<V>): V? = subject.value
}
