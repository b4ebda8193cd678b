/*
 * Wraps a caller's continuation, uCont, as a coroutine scope that hands its final state back to
 * that caller. The state is passed through i62.a before resuming, either dispatched or direct.
 * Stack-frame support links to uCont and reports no element of its own.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

public open class ContinuationCoroutine<in T>(
    context: CoroutineContext,
    @JvmField val uCont: Continuation<T>
) : kotlinx.coroutines.a(context, true, true), CoroutineStackFrame {

    /**
     * Final, so every subclass returns true here.
     */
    final override fun L(): Boolean = true

    // Resumes the caller through its dispatcher once this scope completes.
    override fun g(state: Any?) {
        ax2.b(uCont.intercepted(), i62.a(state, uCont))
    }

    /**
     * This is null when uCont is not itself a stack frame.
     */
    public final override val callerFrame: CoroutineStackFrame?
        get() = uCont as? CoroutineStackFrame

    public final override fun getStackTraceElement(): StackTraceElement? = null

    // Resumes the caller directly, without dispatching.
    override fun p0(state: Any?) {
        uCont.resumeWith(i62.a(state, uCont))
    }

    open fun onCancellation() {}
}
