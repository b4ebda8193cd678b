/*
 * A two-argument suspend lambda that runs in a CoroutineScope and reports failures to a separate
 * CancellableContinuation of VoidType rather than to its own caller. Each invoke builds a new
 * instance through create, which copies the captured renderer, times and continuation, and then
 * starts it with a successful Unit result. invokeSuspend branches on label: state 0 is the first
 * run and state 1 is a resume. Exceptions caught in either state go to the waiting continuation
 * through resumeWithException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fendezo.baobab.aistyle

import com.linecorp.kuru.VoidType
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.coroutines.resumeWithException
import unnamed.AiStyleImageEditRenderer

private class AiStyleImageEditRendererWaitFrameDrawNotifier21(
    private val renderer: AiStyleImageEditRenderer,
    private val times: Int,
    private val continuation: CancellableContinuation<VoidType>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label: Int = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // A fresh copy per call keeps each run's label separate, so one instance is never resumed
        // twice.
        return (create(p1, p2) as AiStyleImageEditRendererWaitFrameDrawNotifier21).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return AiStyleImageEditRendererWaitFrameDrawNotifier21(renderer, times, continuation, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.label) {
            0 -> {
                // This sits outside the try, so a failed incoming result is rethrown to this
                // lambda's caller instead of reaching the waiting continuation.
                result.getOrThrow()
                try {
                    // always fails; the exception is handed to the waiting continuation
                    throw NullPointerException()
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
            // In the resumed state, a failure carried in the result is forwarded to the waiting
            // continuation rather than thrown.
            1 -> {
                try {
                    result.getOrThrow()
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Unit is returned in both states, so the lambda finishes without suspending.
        return Unit
    }

}
