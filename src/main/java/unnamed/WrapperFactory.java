/*
 * Static factory that wraps a Function1 in a new SynchronizedLazy.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class WrapperFactory {
    public static final SynchronizedLazy wrap(Function1 function) {
        return new SynchronizedLazy(function);
    }
}
