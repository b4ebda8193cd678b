/*
 * Zero-argument Kotlin function that returns a fresh iterator over the captured array each time it
 * is invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class ArrayArgsInvoker extends Lambda implements Function0 {
    final Object[] args;

    @Override
    public Object invoke() {
        return ArrayIterators.iteratorOf(this.args);
    }

    ArrayArgsInvoker(Object[] objArr) {
        super(0);
        this.args = objArr;
    }
}
