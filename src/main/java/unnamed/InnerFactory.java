/*
 * Kotlin zero-argument function that builds a new OuterHolder.Inner tied to the stored holder each
 * time invoke is called.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class InnerFactory extends Lambda implements Function0 {
    final OuterHolder outerHolder;

    public Object invoke() {
        return new OuterHolder.Inner<>(this.outerHolder);
    }

    InnerFactory(OuterHolder outerHolder) {
        super(0);
        this.outerHolder = outerHolder;
    }
}
