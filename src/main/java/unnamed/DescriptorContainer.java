package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ValueDescriptor;

/**
 * Owner of a kotlin-reflect value descriptor; a DescriptorHolder leads to it.
 */
public interface DescriptorContainer {
    ValueDescriptor getDescriptor();

    interface DescriptorHolder {
        DescriptorContainer getDescriptorOwner();
    }
}
