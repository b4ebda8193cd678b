/*
 * A two-argument suspend lambda that takes a VoidType value and is bound to the captured renderer.
 * invoke builds a fresh instance through create and starts it with a successful Unit result.
 * invokeSuspend accepts only the initial state, label 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fendezo.baobab.aistyle

import com.linecorp.kuru.VoidType
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import unnamed.AiStyleImageEditRenderer

private class AiStyleImageEditRendererWaitFrameDrawNotifier211(
    private val renderer: AiStyleImageEditRenderer,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<VoidType, Continuation<Unit>, Any?> {
    private var label: Int = 0

    override fun invoke(p1: VoidType, p2: Continuation<Unit>): Any {
        return (create(p1, p2) as AiStyleImageEditRendererWaitFrameDrawNotifier211).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return AiStyleImageEditRendererWaitFrameDrawNotifier211(renderer, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        // Any label other than 0 means the frame was resumed without being started, which is
        // rejected.
        if (this.label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed incoming result is rethrown here before anything else runs.
        result.getOrThrow()
        throw NullPointerException()
    }

}
