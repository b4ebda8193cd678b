/*
 * Kotlin function type with eleven parameters and result R; it declares no invoke method itself.
 */
package unnamed;

import kotlin.Function;

public interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends Function<R> {
}
