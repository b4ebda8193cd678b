/*
 * Recycles FloatArrays by exact length. get reuses a pooled array of the same size after zeroing
 * it, or allocates a new one, and put hands an array back for reuse. Synchronized methods guard
 * the shared list.
 */
package com.linecorp.kuru

object FloatBufferPool {

  private val pool = ArrayList<FloatArray>()


  @Synchronized
  private fun clearInternal() {
    pool.clear()
  }


  @Synchronized
  private fun getInternal(size: Int): FloatArray {
    for (buffer in pool) {
      if (buffer.size == size) {
        buffer.fill(0.0F)
        // The method returns right after the removal, so iteration does not continue over the
        // changed list.
        pool.remove(buffer)
        return buffer
      }
    }
    return FloatArray(size)
  }


  @Synchronized
  private fun putInternal(buffer: FloatArray) {
    pool.add(buffer)
  }


  fun clear() {
    clearInternal()
  }


  fun get(size: Int): FloatArray {
    return getInternal(size)
  }


  fun put(buffer: FloatArray) {
    putInternal(buffer)
  }
}
