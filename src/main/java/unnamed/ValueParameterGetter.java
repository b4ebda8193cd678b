/*
 * Deferred lookup of one value parameter: each invocation reads the descriptor's value-parameter
 * list at the captured index, checks that the element is non-null, and returns it as a
 * ValueParameterDescriptor.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ValueParameterGetter extends Lambda implements Function0 {
  final CallableMemberDescriptor $descriptor;
  final int $i;

  ValueParameterGetter(CallableMemberDescriptor callableMemberDescriptor, int index) {
    super(0);
    this.$descriptor = callableMemberDescriptor;
    this.$i = index;
  }

  @Override
  public final Object invoke() {
    // An index outside the list throws from get, and a null element fails the Intrinsics check
    // with a message naming the expression.
    Object obj = this.$descriptor.getValueParameters().get(this.$i);
    Intrinsics.checkNotNullExpressionValue(obj, "descriptor.valueParameters[i]");
    return (ValueParameterDescriptor) obj;
  }
}
