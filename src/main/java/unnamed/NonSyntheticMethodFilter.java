package unnamed;

import java.lang.reflect.Method;
import kotlin.jvm.functions.Function1;

final class NonSyntheticMethodFilter extends Lambda implements Function1 {
   final ReflectedType this$0;

   public Object invoke(Object parameter) {
      Method method = (Method) parameter;
      // A null method throws here rather than being filtered out. The result is returned boxed as
      // a Boolean.
      Intrinsics.checkExpressionValueIsNotNull(method, "method");
      // synthetic methods and, on enums, the enum's special methods are left out
      return !method.isSynthetic() && (!this.this$0.isEnum() || !ReflectedType.access$isEnumSpecialMethod(this.this$0, method));
   }

   NonSyntheticMethodFilter(ReflectedType type) {
      super(1);
      this.this$0 = type;
   }
}
