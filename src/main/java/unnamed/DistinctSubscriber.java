/*
 * Passes an item downstream only when its key, taken from the operator's key selector, differs
 * from the previous key under the operator's comparator. The first item whose key is computed
 * always passes. For keys 1, 1, 2, the first and third items go on and the second is dropped.
 */
package unnamed;

class DistinctSubscriber extends ChainedSubscriber {
   final ChainedSubscriber actual;
   Object lastValue;
   boolean hasValue;
   final DistinctOperator outer;

   DistinctSubscriber(DistinctOperator outer, ChainedSubscriber parent, ChainedSubscriber actual) {
      super(parent);
      this.outer = outer;
      this.actual = actual;
   }

   @Override
   public void onCompleted() {
      this.actual.onCompleted();
   }

   @Override
   public void onError(Throwable e) {
      this.actual.onError(e);
   }

   @Override
   public void onNext(Object value) {
      Object key;
      try {
         key = ((KeyFunction)this.outer.keySelector).call(value);
      } catch (Throwable e) {
         AppUtils.reportError(e, this.actual, value);
         return;
      }

      Object previousKey = this.lastValue;
      // lastValue holds the previous key, not the item. It is updated before comparing, so the
      // next item is compared with this key even if this comparison throws.
      this.lastValue = key;
      if (this.hasValue) {
         boolean same;
         try {
            same = ((Boolean)((EqualityFunction)this.outer.comparator).call(previousKey, key)).booleanValue();
         } catch (Throwable e) {
            AppUtils.reportError(e, this.actual, key);
            return;
         }

         if (!same) {
            this.actual.onNext(value);
         } else {
            // A dropped item is replaced by a request for one more, since downstream never saw it.
            this.request(1L);
         }
      } else {
         this.hasValue = true;
         this.actual.onNext(value);
      }

   }
}
