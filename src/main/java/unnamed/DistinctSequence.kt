/*
 * Wraps a sequence so each iteration yields only elements whose key was not seen before.
 */
package unnamed

class DistinctSequence<T, K>(private val source: Sequence<T>, private val keySelector: (T) -> K) : Sequence<T> {
    override fun iterator(): Iterator<T> = source.distinctBy(keySelector).iterator()
}
