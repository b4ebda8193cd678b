/*
 * Lazily passes each element, with its zero-based position, through transformer.
 * checkIndexOverflow fails if the position goes past Int.MAX_VALUE.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

internal class IndexedSequence<out T>(
  private val sequence: Sequence<T>,
  private val transformer: (Int, T) -> T
): Sequence<T> {
  override fun iterator(): Iterator<T> {
    return  object : Iterator<T> {
      private var index = 0
      private val iterator = sequence.iterator()
      override fun hasNext() = iterator.hasNext()
      override fun next() = transformer(checkIndexOverflow(index++), iterator.next())
    }
  }
}
