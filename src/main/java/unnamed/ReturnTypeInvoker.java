/*
 * Zero-argument Kotlin function that reads the return type from the holder's descriptor. It wraps
 * that type in a LazyType whose second argument is a ReturnJavaTypeInvoker tied back to this
 * invoker.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.jvm.functions.Function0;

final class ReturnTypeInvoker extends Lambda implements Function0 {
   final DescriptorHolder descriptorHolder;

   ReturnTypeInvoker(DescriptorHolder descriptorHolder) {
      super(0);
      this.descriptorHolder = descriptorHolder;
   }

   @Override
   public Object invoke() {
      Object companion = LazyType.Companion;
      KotlinType returnType = this.descriptorHolder.getDescriptor().getReturnType();
      // A missing return type goes to Intrinsics.throwNpe. The throw null after it makes sure the
      // method cannot go on without a type.
      if(returnType == null) {
         Intrinsics.throwNpe();
         throw null;
      }

      Intrinsics.checkExpressionValueIsNotNull(returnType, "descriptor.returnType!!");
      ReturnJavaTypeInvoker javaTypeInvoker = new ReturnJavaTypeInvoker(this);
      return new LazyType(returnType, javaTypeInvoker);
   }
}
