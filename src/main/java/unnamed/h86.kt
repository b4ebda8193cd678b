/*
 * Variadic function type that also implements v76 and FunctionBase of Any?.
 */
package unnamed

import kotlin.jvm.internal.FunctionBase

/**
 * Represents a function with an arbitrary amount of arguments of arbitrary type and with an arbitrary return value of
 * an arbitrary type.
 */
interface h86 : v76, FunctionBase<Any?> {
    operator fun invoke(vararg args: Any?): Any?
}
