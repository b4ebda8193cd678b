/*
 * Gives the number of entries returned by a() as parameterCount.
 */
package unnamed

internal val kotlin.reflect.jvm.internal.calls.a<*>.parameterCount: Int get() = a().size
