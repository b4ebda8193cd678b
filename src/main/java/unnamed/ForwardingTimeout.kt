/*
 * Forwards each okio Timeout method it overrides to the current delegate; swapping the delegate
 * redirects all later calls.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okio.Timeout as obb

// Timeout that forwards every call to a replaceable delegate.
open class ForwardingTimeout constructor(private var delegate: obb) : obb() {

    /**
     * Like the other setters, returns whatever the delegate returns rather than this wrapper, so
     * chained calls continue on the delegate.
     */
    override fun clearDeadline(): obb {
        return delegate.clearDeadline()
    }

    override fun clearTimeout(): obb {
        return delegate.clearTimeout()
    }

    override fun deadlineNanoTime(): Long {
        return delegate.deadlineNanoTime()
    }

    override fun deadlineNanoTime(timeout: Long): obb {
        return delegate.deadlineNanoTime(timeout)
    }

    override fun hasDeadline(): Boolean {
        return delegate.hasDeadline()
    }

    override fun throwIfReached() {
        delegate.throwIfReached()
    }

    override fun timeout(duration: Long, unit: TimeUnit): obb {
        return delegate.timeout(duration, unit)
    }

    override fun timeoutNanos(): Long {
        return delegate.timeoutNanos()
    }

    fun delegate(): obb {
        return delegate
    }

    fun setDelegate(delegate: obb): ForwardingTimeout {
        // Returns this so the swap can be chained with further calls.
        this.delegate = delegate
        return this
    }

}
