/*
 * Serializes sets of E by adding decoded elements to a HashSet one at a time and returning that
 * set unchanged as the result; the index argument is ignored, so duplicates collapse.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

class HashSetSerializer2<E>(eSerializer: KSerializer<E>) :
  CollectionSerializer<E, Set<E>, HashSet<E>>(eSerializer) {
  override fun empty(): HashSet<E> = HashSet()
  override fun HashSet<E>.builderSize(): Int = size
  override fun HashSet<E>.checkCapacity(size: Int) {}
  override fun HashSet<E>.insert(index: Int, element: E) {
    add(element)
  }

  /**
   * Reuses the set when it already is a HashSet and copies it otherwise.
   */
  override fun Set<E>.toBuilder(): HashSet<E> = this as? HashSet<E> ?: HashSet(this)
  override fun HashSet<E>.toResult(): Set<E> = this
  override val descriptor: SerialDescriptor = HashSetDescriptor(eSerializer.descriptor)
}
