/*
 * Declares a static suspend entry point that takes a target, a du9 value and a stack frame, and
 * always throws NullPointerException.
 */
package unnamed

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

abstract class SuspendStub {
    companion object {
        @JvmStatic
        suspend fun suspendStub(target: SuspendStub, value: du9, frame: CoroutineStackFrame): Any?
        {
            throw NullPointerException()
        }
    }
}
