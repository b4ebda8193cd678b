package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

// Starts the block undispatched; a dispatcher found in the scope's context is wrapped for the launched coroutine.
fun launchUndispatched(
    coroutineScope: CoroutineScope,
    block: suspend CoroutineScope.() -> Unit
): Job = from(coroutineScope.coroutineContext)
    ?.takeIf { it != fallbackDispatcher() }
    ?.let {
        // Both branches start UNDISPATCHED, so the block runs on the calling thread up to its
        // first suspension. The fallback dispatcher takes the plain branch.
        launchCoroutine(
            CoroutineScope(WrappedCoroutineContext(coroutineScope.coroutineContext)),
            DeferredDispatchDispatcher(it),
            CoroutineStart.UNDISPATCHED,
            block
        )
    }
    ?: launchCoroutine(coroutineScope, fallbackDispatcher(), CoroutineStart.UNDISPATCHED, block)
