/*
 * A forwarding coroutine context element that reacts to context switches. When the old dispatcher
 * is a DeferredDispatchDispatcher and differs from the new one, it turns that dispatcher's
 * dispatch off, then returns a new element wrapping the new context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class SwitchingContextElement(
    context: CoroutineContext
) : ForwardingCoroutineContext(context) {

    override fun switchContext(
        oldContext: CoroutineContext,
        newContext: CoroutineContext
    ): ForwardingCoroutineContext {
        val oldDispatcher = dispatcherOf(oldContext)
        val newDispatcher = dispatcherOf(newContext)

        // When both contexts share the same dispatcher, dispatch stays enabled.
        if ((oldDispatcher is DeferredDispatchDispatcher)
            && (oldDispatcher != newDispatcher)) {

            oldDispatcher.setDispatchEnabled(
                enabled = false
            )
        }

        return SwitchingContextElement(newContext)
    }

}
