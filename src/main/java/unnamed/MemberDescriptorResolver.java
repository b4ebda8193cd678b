/*
 * Each time it is invoked, looks up a member descriptor in the owner's container by the owner's
 * name and signature.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class MemberDescriptorResolver extends Lambda implements Function0 {
   final MemberInfo owner;

   @Override
   public Object invoke() {
      return this.owner.getContainer().findDescriptor(this.owner.getName(), this.owner.getSignature());
   }

   MemberDescriptorResolver(MemberInfo owner) {
      super(0);
      this.owner = owner;
   }
}
