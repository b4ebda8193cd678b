/*
 * Wraps a CoroutineContext so that reads go to the delegate, while plus and minusKey hand their
 * results to the subclass's wrap. This keeps derived contexts inside a ForwardingCoroutineContext.
 * wrap receives the current instance as parent and the newly derived context as delegate.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext] that forwards all calls to [delegate].
 */
abstract class ForwardingCoroutineContext(
    private val delegate: CoroutineContext,
) : CoroutineContext by delegate {

    abstract fun wrap(
        parent: CoroutineContext,
        delegate: CoroutineContext
    ): ForwardingCoroutineContext


    /**
     * The delegate's equals is checked against other itself, not against other's delegate.
     */
    override fun equals(other: Any?) = delegate == other

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R) = delegate.fold(initial, operation)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>) = delegate[key]

    override fun hashCode() = delegate.hashCode()

    /**
     * Removing a key goes through wrap, so the result stays a ForwardingCoroutineContext rather
     * than the bare delegate.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = wrap(
        this,
        delegate.minusKey(key)
    )

    override fun plus(context: CoroutineContext): CoroutineContext = wrap(
        this,
        delegate + context,
    )

    override fun toString(): String {
        return "ForwardingCoroutineContext(delegate=$delegate)"
    }
}
