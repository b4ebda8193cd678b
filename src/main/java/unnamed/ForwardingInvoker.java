/*
 * Zero-argument Kotlin function that calls the holder's computeValue on every invoke and returns
 * its result without caching it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class ForwardingInvoker extends Lambda implements Function0 {
   final ForwardingHolder forwardingHolder;

   ForwardingInvoker(ForwardingHolder forwardingHolder) {
      super(0);
      this.forwardingHolder = forwardingHolder;
   }

   @Override
   public Object invoke() {
      return forwardingHolder.computeValue();
   }
}
