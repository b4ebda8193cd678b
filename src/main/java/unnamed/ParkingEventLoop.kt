/*
 * Runs a coroutine to completion on a given thread. Between events from an optional event loop,
 * the thread parks until completion, interruption or an unpark from g.
 */
package unnamed

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class ParkingEventLoop(
    context: CoroutineContext,
    private val thread: Thread,
    private val eventLoop: hi4?
) : kotlinx.coroutines.a<Unit>(context, true, true) {

    override fun L(): Boolean = true

    override fun g(state: Any?) {
        // Completion on another thread unparks the waiting thread. On the owning thread no unpark
        // is needed, because the loop checks isCompleted again.
        if (Thread.currentThread() != thread) {
            v0.a()
            LockSupport.unpark(thread)
        }
    }


    // Runs the event loop on the calling thread, parking between events, until this coroutine completes.
    fun awaitCompletion(): Any? {
        v0.a()
        try {
            eventLoop?.A()
            var completedEarly = false
            try {
                while (true) {
                    if (Thread.interrupted()) break
                    // Without an event loop, the thread parks with no time limit. isCompleted is
                    // checked after each event-loop step and before each park, so an early return
                    // from parkNanos only repeats the loop.
                    val park = eventLoop?.g0() ?: Long.MAX_VALUE
                    if (isCompleted) {
                        completedEarly = true
                        break
                    }
                    v0.a()
                    LockSupport.parkNanos(this, park)
                }
                if (!completedEarly) {
                    // Thread.interrupted has already cleared the flag. The exception is passed to
                    // j, then thrown.
                    val cause = InterruptedException().also { j(it) }
                    throw cause
                }
            } finally {
                eventLoop?.g()
            }
        } finally {
            v0.a()
        }
        // If the final state is an h62, its a is thrown instead of returned.
        val state: Any? = kotlinx.coroutines.b0.h(E())
        (state as? h62)?.let { throw it.a }
        return state
    }
}
