/*
 * Zero-argument function whose invoke calls the static Mx.a with the stored Mx and that instance's
 * getType() result, and returns what Mx.a returns.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LazyTypeProvider extends Lambda implements Function0 {
    final Mx lazyType;

    LazyTypeProvider(Mx lazyType) {
        super(0);
        this.lazyType = lazyType;
    }

    @Override
    public Object invoke() {
        Mx lazyType = this.lazyType;
        return Mx.a(lazyType, lazyType.getType());
    }
}
