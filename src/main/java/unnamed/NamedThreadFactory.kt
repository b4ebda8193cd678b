/*
 * Names the threads that the default thread factory creates as "<name>-th-N", with N counting up
 * from 1.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(private val name: String) : ThreadFactory {
    private val threadFactory = Executors.defaultThreadFactory()
    private val atomicInteger = AtomicInteger(0)
    override fun newThread(r: Runnable): Thread {
        val t = threadFactory.newThread(r)
        // The atomic counter keeps numbers unique across concurrent calls: with name "io" the
        // threads are "io-th-1", then "io-th-2".
        t.name = "$name-th-${atomicInteger.incrementAndGet()}"
        return t
    }
}
