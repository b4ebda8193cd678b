package unnamed

/**
 * Reuses float arrays by size. An obtained array keeps whatever it held before; callers fill it.
 */
class FloatArrayPool {

    private val pool = arrayListOf<FloatArray>()

    @Synchronized
    fun obtain(size: Int): FloatArray {
        val index = pool.indexOfFirst { it.size == size }
        return if (index >= 0) pool.removeAt(index) else FloatArray(size)
    }

    @Synchronized
    fun recycle(array: FloatArray) {
        pool.add(array)
    }

    companion object {
        @JvmField
        val instance = FloatArrayPool()
    }
}
