/*
 * Kotlin function type taking eight untyped arguments and returning an untyped result.
 */
package unnamed;

import kotlin.Function;

public interface EightArgFunction extends Function {
    Object invoke(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7);
}
