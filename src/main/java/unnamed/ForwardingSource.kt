package unnamed

import okio.Source as ChannelSource
import java.io.IOException
import okio.Buffer as Buffer2
import okio.Timeout

/**
 * A source that forwards all calls to another source.
 */
abstract class ForwardingSource(delegate: ChannelSource) : ChannelSource {
    /** The [ChannelSource] instance to which this instance is delegating. */
    @get:JvmName("delegate")
    val delegate: ChannelSource

    init {
        this.delegate = delegate
    }

    /** Returns [delegate]. */
    @Deprecated("moved to val")
    fun _deprecated_delegate(): ChannelSource {
        return delegate
    }

    /**
     * Bytes pass through unchanged; subclasses override this to observe or change them.
     */
    override fun read(sink: Buffer2, byteCount: Long): Long {
        return delegate.read(sink, byteCount)
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    @Throws(IOException::class)
    override fun close() {
        // Closing this source also closes the delegate.
        delegate.close()
    }

    override fun toString(): String {
        // A subclass named Foo wrapping source X prints as "Foo(X)".
        return javaClass.simpleName + "(" + delegate + ")"
    }
}
