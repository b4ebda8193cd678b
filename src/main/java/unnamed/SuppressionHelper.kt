/*
 * Adds suppressed exceptions through Throwable.addSuppressed, found by reflection, and supplies a
 * Random from RandomSource; both methods are open for subclasses to replace.
 */
package unnamed

import java.lang.reflect.Method
import kotlin.random.Random

open class SuppressionHelper {
    open fun addSuppressedException(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom() : Random {
        return RandomSource();
    }

    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { method -> method.name == "addSuppressed" && (method.parameterTypes.firstOrNull() == Throwable::class.java) }

        @JvmField
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { method -> method.name == "getSuppressed" }
    }
}
