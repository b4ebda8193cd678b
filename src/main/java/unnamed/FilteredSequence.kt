/*
 * Wraps a sequence in a lazy iterator that looks one element ahead and caches it between hasNext
 * and next.
 */
package unnamed

// Yields elements while the predicate holds and stops at the first element that fails it.
internal class FilteredSequence<T>(private val sequence: Sequence<T>, private val predicate: (T) -> Boolean) : Sequence<T> {

    override fun iterator(): Iterator<T> {
        class FilteredIterator() : Iterator<T> {
            private val iterator = sequence.iterator()
            /**
             * -1 means the next element hasn't been looked at yet, 1 means nextItem holds it, 0
             * means iteration has ended.
             */
            private var state = -1
            private var nextItem: T? = null

            private fun computeNext() {
                if (iterator.hasNext()) {
                    val item = iterator.next()
                    if (predicate(item)) {
                        state = 1
                        nextItem = item
                        return
                    }
                }
                // Reached on exhaustion or on the first failing element; that element is consumed
                // and dropped, and since computeNext runs only from state -1, iteration never
                // resumes.
                state = 0
            }

            override fun hasNext(): Boolean {
                if (state == -1)
                    computeNext()
                return state == 1
            }

            override fun next(): T {
                if (state == -1)
                    computeNext()

                if (state == 0)
                    throw NoSuchElementException()

                // Unchecked cast so a nullable T works; resetting the state to -1 makes the next
                // call pull a fresh element.
                val result = nextItem as T
                nextItem = null
                state = -1
                return result
            }
        }

        return FilteredIterator()
    }
}
