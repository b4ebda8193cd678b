/*
 * Variadic function type (kotlin.jvm.functions.FunctionN) that also implements Function and FunctionBase of Any?.
 */
package unnamed

import kotlin.jvm.internal.FunctionBase

/**
 * Represents a function with an arbitrary amount of arguments of arbitrary type and with an arbitrary return value of
 * an arbitrary type.
 */
interface h86 : Function<Any?>, FunctionBase<Any?> {
    operator fun invoke(vararg args: Any?): Any?
}
