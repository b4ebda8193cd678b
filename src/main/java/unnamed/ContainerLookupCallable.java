/*
 * Defers a member lookup: each invoke asks the captured LazyContainer's container for the member
 * named by key, passing that container's qualifier.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class ContainerLookupCallable extends Lambda implements Function0 {
   final String $key;
   final LazyContainer this$0;

   public final Object invoke() {
      return this.this$0.getContainer().findMember(this.$key, LazyContainer.access$getQualifier(this.this$0));
   }

   ContainerLookupCallable(LazyContainer container, String key) {
      super(0);
      this.this$0 = container;
      this.$key = key;
   }
}
