/*
 * Builds, on each invoke, a new list that wraps every type parameter of the holder's descriptor in
 * a TypeParameterRef, in the descriptor's order. The function takes no arguments (arity 0).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

final class TypeParametersLambda extends ArityLambda implements NoArgFunction {
    final DescriptorHolder holder;

    TypeParametersLambda(DescriptorHolder holder) {
        super(0);
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        Iterable typeParameters = this.holder.getDescriptor().getTypeParameters();
        // Fails with the label "descriptor.typeParameters" if the descriptor returns null instead
        // of a collection.
        KotlinChecks.checkNotNullValue(typeParameters, "descriptor.typeParameters");
        // The initial capacity comes from CollectionUtil.sizeOrDefault, with 10 as the fallback
        // argument.
        Collection collection = new ArrayList<>(CollectionUtil.sizeOrDefault(typeParameters, 10));

        for (TypeParameterDescriptor descriptor : (Iterable<TypeParameterDescriptor>) typeParameters) {
            collection.add(new TypeParameterRef(descriptor));
        }

        return collection;
    }
}
