/*
 * Maps a Kotlin value-parameter descriptor to the rendered text of its type, using
 * ReflectionObjectRenderer.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ValueDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.ReflectionObjectRenderer;

final class ParameterTypeRenderer2 extends Lambda implements Function1 {
   /**
    * It captures no state, so one shared instance serves every call.
    */
   public static final ParameterTypeRenderer2 INSTANCE = new ParameterTypeRenderer2();

   public Object invoke(Object parameter) {
      // An argument that is not a ValueParameterDescriptor fails this cast with
      // ClassCastException.
      ValueDescriptor descriptor = (ValueParameterDescriptor) parameter;
      ReflectionObjectRenderer renderer = ReflectionObjectRenderer.INSTANCE;
      // A null descriptor or a null type fails these checks before rendering.
      Intrinsics.checkExpressionValueIsNotNull(descriptor, "it");
      KotlinType type = descriptor.getType();
      Intrinsics.checkExpressionValueIsNotNull(type, "it.type");
      return renderer.renderType(type);
   }

   ParameterTypeRenderer2() {
      super(1);
   }
}
