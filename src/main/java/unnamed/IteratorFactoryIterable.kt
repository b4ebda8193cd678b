/*
 * Wraps a factory so that each iterator() call starts a fresh iterator that pairs every element
 * with its index; the file-level suppression allows use of the internal IndexingIterator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

class IteratorFactoryIterable<T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
  override fun iterator(): Iterator<IndexedValue<T>> = IndexingIterator(iteratorFactory())
}
