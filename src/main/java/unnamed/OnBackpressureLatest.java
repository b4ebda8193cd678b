/*
 * Implements a latest-value backpressure strategy. Upstream is asked for unbounded items, and each
 * new item overwrites the single pending slot in current, so items that arrive while downstream
 * has no demand are lost except for the newest. Downstream demand is counted in requested. The
 * object itself, as an AtomicInteger, is the work-in-progress counter that lets only one thread
 * run drain at a time. Every signal (request, onNext, onError, onComplete) records its effect and
 * then calls drain, which emits up to the requested count and delivers termination.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

// Keeps only the most recent upstream item and hands it on when downstream has requested.
public final class OnBackpressureLatest<T> extends UpstreamOperator<T, T> {
   public OnBackpressureLatest(UpstreamSource<T> source) {
      super(source);
   }

   @Override
   protected void subscribeActual(Subscriber<? super T> subscriber) {
      source.subscribe(new LatestSubscriber(subscriber));
   }

   /**
    * The inherited int counts pending drain requests. A thread that moves it from 0 owns the drain
    * loop, and calls from other threads only raise it so the owner loops again.
    */
   static final class LatestSubscriber<T> extends AtomicInteger implements LatestSubscriberContract<T>, Subscription {
      private static final long serialVersionUID = 163080509307634843L;
      final Subscriber<? super T> downstream;
      final AtomicLong requested = new AtomicLong();
      Subscription upstream;
      volatile boolean done;
      Throwable error;
      final AtomicReference<T> current = new AtomicReference<>();
      volatile boolean cancelled;

      LatestSubscriber(Subscriber<? super T> subscriber) {
         this.downstream = subscriber;
      }

      @Override
      public void request(long count) {
         if (SubscriptionUtil.validate(count)) {
            BackpressureHelper.add(this.requested, count);
            this.drain();
         }

      }

      @Override
      public void cancel() {
         if (!this.cancelled) {
            this.cancelled = true;
            // If no drain is running, the pending item is released here. Otherwise checkTerminated
            // in the running drain sees cancelled and releases it.
            this.upstream.cancel();
            if (this.getAndIncrement() == 0) {
               this.current.lazySet(null);
            }
         }

      }

      @Override
      public void onSubscribe(Subscription subscription) {
         if (SubscriptionUtil.validateSubscription(this.upstream, subscription)) {
            this.upstream = subscription;
            this.downstream.onSubscribe(this);
            // Upstream gets unbounded demand because this operator absorbs overflow itself by
            // keeping only the latest item.
            subscription.request(Long.MAX_VALUE);
         }

      }

      @Override
      public void onNext(T item) {
         this.current.lazySet(item);
         this.drain();
      }

      @Override
      public void onError(Throwable error) {
         // error is written before the volatile done, so a drain that reads done as true also sees
         // the error.
         this.error = error;
         this.done = true;
         this.drain();
      }

      @Override
      public void onComplete() {
         this.done = true;
         this.drain();
      }

      void drain() {
         if (this.getAndIncrement() == 0) {
            Subscriber<? super T> subscriber = this.downstream;
            AtomicLong requested = this.requested;
            AtomicReference<T> current = this.current;
            // missed starts at 1 for this entry. Each pass subtracts the amount already handled,
            // so calls that arrived during a pass (e.g. counter 3) force another pass instead of
            // being lost.
            int missed = 1;

            while(true) {
               long emitted;
               boolean done;
               boolean empty;
               for(emitted = 0L; emitted != requested.get(); ++emitted) {
                  // done is read before the item is taken, so completion is not reported while an
                  // item stored just before onComplete is still waiting.
                  done = this.done;
                  T item = current.getAndSet(null);
                  empty = item == null;
                  if (this.checkTerminated(done, empty, subscriber, current)) {
                     return;
                  }

                  if (empty) {
                     break;
                  }

                  subscriber.onNext(item);
               }

               // With demand used up, termination is still checked so that an error or a
               // completion with no pending item reaches downstream without needing further
               // requests.
               if (emitted == requested.get()) {
                  done = this.done;
                  if (current.get() == null) {
                     empty = true;
                  } else {
                     empty = false;
                  }

                  if (this.checkTerminated(done, empty, subscriber, current)) {
                     return;
                  }
               }

               if (emitted != 0L) {
                  // Deducts only what this pass emitted, e.g. requested 5 with 2 sent leaves 3.
                  BackpressureHelper.produced(requested, emitted);
               }

               missed = this.addAndGet(-missed);
               if (missed == 0) {
                  break;
               }
            }
         }

      }

      /**
       * Cancellation wins and emits nothing. An error is sent at once and any pending item is
       * dropped. Completion waits until no item is pending.
       */
      boolean checkTerminated(boolean done, boolean empty, Subscriber<?> subscriber, AtomicReference<T> current) {
         if (this.cancelled) {
            current.lazySet(null);
            return true;
         } else {
            if (done) {
               Throwable error = this.error;
               if (error != null) {
                  current.lazySet(null);
                  subscriber.onError(error);
                  return true;
               }

               if (empty) {
                  subscriber.onComplete();
                  return true;
               }
            }

            return false;
         }
      }
   }
}
