/*
 * Lazily hands back the stored value as a ReceiverParameterDescriptor, with kind choosing the
 * branch; kinds 0 and 1 behave the same.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.jvm.functions.Function0;

public final class DescriptorSupplier extends Lambda implements Function0 {
    public final int kind;
    public final Object value;

    public DescriptorSupplier(int i, Object obj) {
        super(0);
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A value of another type fails with ClassCastException, while null passes
                // through.
                return (ReceiverParameterDescriptor) this.value;
            case 1:
                return (ReceiverParameterDescriptor) this.value;
            default:
                // Any other kind throws NullPointerException, because throwing null does so.
                throw null;
        }
    }
}
