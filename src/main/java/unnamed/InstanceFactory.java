/*
 * Zero-argument Kotlin function that makes a new EntryOwner.Entry bound to the given EntryOwner on
 * every invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class InstanceFactory extends Lambda implements Function0 {
    final EntryOwner outer;

    @Override
    public Object invoke() {
        return new EntryOwner.Entry<>(this.outer);
    }

    InstanceFactory(EntryOwner owner) {
        super(0);
        this.outer = owner;
    }
}
