package unnamed

import java.util.concurrent.atomic.AtomicLong

/**
 * Hands out ids that differ on every call within the process.
 */
object IdGenerator {
    private val last = AtomicLong()

    @JvmStatic
    fun nextId(): String = last.incrementAndGet().toString()
}
