package unnamed

/**
 * Memory figures of this process.
 */
object MemoryUtils {
    /**
     * Bytes the heap can still take: the most it may grow to less what is in use now.
     */
    @JvmStatic
    fun getAvailableMemory(): Long {
        val runtime = Runtime.getRuntime()
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
    }
}
