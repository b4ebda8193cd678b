/*
 * Holds the saved state of a suspended image-setting call on the renderer: the latest resume
 * result, the state label and one local value kept across a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fendezo.baobab.aistyle

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import unnamed.AiStyleImageEditRenderer

private class AiStyleImageEditRendererSetImage1(
    private val renderer: AiStyleImageEditRenderer,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    private var result: Result<Any?> = Result.success(null)
    private var label: Int = 0
    private var spilledLocal: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label marks this frame as resumed, so the suspending function
        // can tell a resume apart from a fresh call.
        this.label = this.label or Integer.MIN_VALUE
        throw NullPointerException()
    }

}
