/*
 * Computes three values once, when the object loads: a stack trace element from
 * StackTraceProvider, and the canonical names of the coroutine continuation base class and of this
 * object. Each name falls back to a fixed string if its lookup throws. recoverStackTrace reads
 * none of these values.
 */
package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal object StackTraceRecovery {
    private val stackTraceElement = StackTraceProvider().stackTraceElement

    private val baseContinuationName = try {
        BaseContinuationImpl::class.java.canonicalName
    } catch (e: Throwable) {
        "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
    }

    private val recoveryClassName = try {
        StackTraceRecovery::class.java.canonicalName
    } catch (e: Throwable) {
        "kotlinx.coroutines.internal.StackTraceRecoveryKt"
    }

    // Returns the exception unchanged
    @JvmStatic
    fun recoverStackTrace(exception: Throwable): Throwable {
        return exception
    }
}
