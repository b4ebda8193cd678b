package unnamed

import java.util.concurrent.TimeUnit

// Timeout that forwards every call to a replaceable delegate.
open class ForwardingTimeout constructor(private var delegate: obb) : obb() {

    override fun a(): obb {
        return delegate.a()
    }

    override fun b(): obb {
        return delegate.b()
    }

    override fun c(): Long {
        return delegate.c()
    }

    override fun d(timeout: Long): obb {
        return delegate.d(timeout)
    }

    override fun e(): Boolean {
        return delegate.e()
    }

    override fun f() {
        delegate.f()
    }

    override fun g(duration: Long, unit: TimeUnit): obb {
        return delegate.g(duration, unit)
    }

    /**
     * Returns the current target, which may differ from the constructor argument after
     * setDelegate.
     */
    fun delegate(): obb {
        return delegate
    }

    /**
     * All later forwarded calls go to the new delegate; returns this so calls can be chained.
     */
    fun setDelegate(delegate: obb): ForwardingTimeout {
        this.delegate = delegate
        return this
    }

}
