/*
 * Yields by redispatching the current continuation when its dispatcher needs a dispatch. Otherwise
 * it dispatches with a j0 context added, and if that context's N flag is set it relies on
 * yieldUndispatched. Without a DispatchedContinuation it returns Unit at once.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.j0

/**
 * Yields the current coroutine so that other work on its dispatcher can run.
 * */
suspend inline fun yieldCurrentThread() = suspendCoroutineUninterceptedOrReturn<Unit> sc@{ cont ->
    val context = cont.context
    // ensureActive throws if the job is cancelled, so a cancelled coroutine never yields.
    context.ensureActive()
    val cont = cont.intercepted() as? DispatchedContinuation<Unit> ?: return@sc Unit
    if (safeIsDispatchNeeded(cont.dispatcher, context)) {
        cont.dispatchYield(context, Unit)
        COROUTINE_SUSPENDED
    } else {
        val yieldContext = j0()
        cont.dispatchYield(context + yieldContext, Unit)
        if (yieldContext.N) if (cont.yieldUndispatched()) COROUTINE_SUSPENDED else Unit else COROUTINE_SUSPENDED
    }
}
