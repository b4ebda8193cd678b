/*
 * Single-argument function that maps a Kotlin reflection value parameter descriptor to the text
 * ReflectionObjectRenderer produces for its type.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ValueDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.ReflectionObjectRenderer;

final class ParameterTypeRenderer extends Lambda implements Function1 {
    public static final ParameterTypeRenderer INSTANCE = new ParameterTypeRenderer();

    ParameterTypeRenderer() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // The cast requires a ValueParameterDescriptor and other descriptors throw
        // ClassCastException, though only getType from ValueDescriptor is used.
        ValueDescriptor valueParameterDescriptor = (ValueParameterDescriptor) o;
        KotlinType type = valueParameterDescriptor.getType();
        return ReflectionObjectRenderer.INSTANCE.renderType(type);
    }
}
