/*
 * Zero-argument function that, each time it is invoked, returns the result of computeValue on the
 * OuterHolder it was built with.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TypeGetter extends Lambda implements Function0 {
  final OuterHolder this$0;

  TypeGetter(OuterHolder outerHolder) {
    super(0);
    this.this$0 = outerHolder;
  }

  @Override
  public final Object invoke() {
    return this.this$0.computeValue();
  }
}
