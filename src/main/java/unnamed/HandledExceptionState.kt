/*
 * Wraps a Throwable with a handled flag that can be set only once. markHandled does a
 * compare-and-set from 0 to 1, so among concurrent callers exactly one gets true. isHandled reads
 * the volatile field directly.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

public open class HandledExceptionState(@JvmField public val cause: Throwable, handled: Boolean = false ) {

    // 1 once handled, 0 otherwise; updated through handledUpdater, which looks the field up by name
    @Volatile private var `_handled$volatile`: Int = if (handled) 1 else 0


    /** Whether this exception has been handled. */
    public val isHandled: Boolean get() = (`_handled$volatile` == 1)

    /** Marks this state as handled; returns true if this call was the first to mark it so. */
    public fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${this::class.java.simpleName}[$cause]"

    companion object {
        /**
         * If the backing field is renamed, newUpdater throws a RuntimeException when the companion
         * initializes.
         */
        private val handledUpdater: AtomicIntegerFieldUpdater<HandledExceptionState> =
            AtomicIntegerFieldUpdater.newUpdater(HandledExceptionState::class.java, "_handled\$volatile")
    }
}
