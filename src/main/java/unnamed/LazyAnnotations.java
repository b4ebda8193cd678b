/*
 * A no-argument function that computes the annotations of the holder's descriptor again on each
 * call.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated;
import kotlin.jvm.functions.Function0;

final class LazyAnnotations extends Lambda implements Function0 {
    final DescriptorHolder descriptorHolder;

    @Override
    public Object invoke() {
        return AnnotationUtils.computeAnnotations((Annotated)this.descriptorHolder.getDescriptor());
    }

    LazyAnnotations(DescriptorHolder descriptorHolder) {
        // An arity of zero matches the Function0 interface.
        super(0);
        this.descriptorHolder = descriptorHolder;
    }
}
