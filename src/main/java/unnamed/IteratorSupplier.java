/*
 * Supplies a fresh iterator over the stored Iterable on every invoke call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class IteratorSupplier extends Lambda implements Function0 {
    final Iterable source;

    IteratorSupplier(Iterable iterable) {
        super(0);
        this.source = iterable;
    }

    @Override
    public Object invoke() {
        return this.source.iterator();
    }
}
