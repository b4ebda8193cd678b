/*
 * Computes, when invoked, the parameter list of the callable described by the holder's descriptor:
 * receivers first, then value parameters. Each entry is wrapped in a ParameterImpl with a running
 * index. When the holder is bound, receivers are left out and value parameters start at index 0.
 * The list may be sorted by name for Java members and is trimmed before it is returned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaCallableMemberDescriptor;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ParameterListComputer extends Lambda implements Function0 {
    final DescriptorHolder descriptorHolder;

    ParameterListComputer(DescriptorHolder descriptorHolder) {
        super(0);
        this.descriptorHolder = descriptorHolder;
    }

    @Override
    public Object invoke() {
        CallableMemberDescriptor callableMemberDescriptor = this.descriptorHolder.getDescriptor();
        ArrayList arrayList = new ArrayList();
        // A running index shared by receivers and value parameters, so indices stay consecutive
        // whichever receivers exist.
        int i = 0;
        if (!this.descriptorHolder.isBound()) {
            ReceiverParameterDescriptor dispatchReceiverParameter = AnnotationUtils.getDispatchReceiverParameter(callableMemberDescriptor);
            if (dispatchReceiverParameter != null) {
                // Example: an unbound member extension with two value parameters gets INSTANCE at
                // 0, EXTENSION_RECEIVER at 1 and VALUE entries at 2 and 3. Without a dispatch
                // receiver, the extension receiver takes index 0.
                arrayList.add(new ParameterImpl(this.descriptorHolder, 0, KParameterInfo.Kind.INSTANCE, new ReceiverInfo(0, dispatchReceiverParameter)));
                i = 1;
            }
            ReceiverParameterDescriptor extensionReceiverParameter = callableMemberDescriptor.getExtensionReceiverParameter();
            if (extensionReceiverParameter != null) {
                arrayList.add(new ParameterImpl(this.descriptorHolder, i, KParameterInfo.Kind.EXTENSION_RECEIVER, new ReceiverInfo(1, extensionReceiverParameter)));
                i++;
            }
        }
        Collection valueParameters = callableMemberDescriptor.getValueParameters();
        Intrinsics.checkNotNullExpressionValue(valueParameters, "descriptor.valueParameters");
        int size = valueParameters.size();
        for (int i2 = 0; i2 < size; i2++) {
            // i2 indexes the descriptor's value parameters, while i is the position in the full
            // list.
            arrayList.add(new ParameterImpl(this.descriptorHolder, i, KParameterInfo.Kind.VALUE, new ValueParameterGetter(callableMemberDescriptor, i2)));
            i++;
        }
        // Sorting needs all three conditions and more than one entry; it only reorders the list,
        // and each entry keeps the index it was first given.
        if (this.descriptorHolder.hasSortedParameters() && (callableMemberDescriptor instanceof JavaCallableMemberDescriptor) && arrayList.size() > 1) {
            CollectionUtil.sortWith(arrayList, new NameComparator());
        }
        arrayList.trimToSize();
        return arrayList;
    }
}
