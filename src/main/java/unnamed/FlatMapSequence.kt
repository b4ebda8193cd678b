/*
 * Lazily flattens a sequence. Each outer element is transformed into an inner sequence, and that
 * sequence's items are yielded until it runs out before the next outer element is read. State 0
 * means not yet checked, 1 means an item is ready and 2 means done. hasNext and next both rely on
 * advance to move into state 1.
 */
package unnamed

internal class FlatMapSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> Sequence<R>,
    private val iterator: (Sequence<R>) -> Iterator<R>
) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        var itemIterator: Iterator<R>? = null
        var state = 0

        private fun advance(): Boolean {
            if (itemIterator != null && itemIterator!!.hasNext()) {
                state = 1
                return true
            }
            while (iterator.hasNext()) {
                val element = iterator.next()
                val nextItemIterator = iterator(transformer(element))
                // Empty inner sequences are skipped, so whenever state is 1, itemIterator holds at
                // least one pending item.
                if (nextItemIterator.hasNext()) {
                    itemIterator = nextItemIterator
                    state = 1
                    return true
                }
            }
            state = 2
            itemIterator = null
            return false
        }

        override fun hasNext(): Boolean {
            return when (state) {
                1 -> true
                2 -> false
                else -> advance()
            }
        }

        override fun next(): R {
            if (state == 2) throw NoSuchElementException()
            if (state == 0 && !advance()) throw NoSuchElementException()
            // Resetting the state to 0 makes the next hasNext or next call check again for a
            // following item.
            state = 0
            return itemIterator!!.next()
        }
    }
}
