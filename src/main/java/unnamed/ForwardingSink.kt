/*
 * Being abstract, this class is meant to be subclassed so that single sink operations can be
 * overridden, while the rest keep passing through to the wrapped sink.
 */
package unnamed

import okio.Sink as FlowSource2
import okio.Buffer as Buffer2
import okio.Timeout

/**
 * A [FlowSource2] which forwards all calls to [delegate].
 */
abstract class ForwardingSink(private val delegate: FlowSource2) : FlowSource2 {
    override fun close() {
        delegate.close()
    }

    override fun flush() {
        delegate.flush()
    }

    override fun write(source: Buffer2, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun toString(): String {
        // Prints the runtime subclass name with the delegate's own string, e.g. a subclass Foo
        // around sink S gives "Foo(S)".
        return javaClass.simpleName + "(" + delegate + ")"
    }
}
