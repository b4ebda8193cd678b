/*
 * Builds a signature string for a reflected method: its name, then its parameter type descriptors
 * joined with no separator inside parentheses, then its return type descriptor.
 */
package unnamed

import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt

fun Method.getMethodSignature(): String {
    return buildString {
        append(name)

        // With no parameters, the prefix and postfix are still appended, giving "()".
        parameterTypes.joinTo(
            buffer = this,
            separator = "",
            prefix = "(",
            postfix = ")"
        ) { param ->
            ReflectClassUtilKt.getDesc(param)
        }

        append(ReflectClassUtilKt.getDesc(returnType))
    }
}
