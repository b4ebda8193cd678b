/*
 * Wraps an RxJava source so that each item's key, computed by keySelector, is compared with the
 * key of the item before it. The item is dropped when keyComparer reports the two keys equal. The
 * inner observer applies this on both the push path (onNext) and the fused pull path (poll), and
 * lastKey and hasLastKey are the state they share. Example: items with keys 1, 1, 2, 1 let through
 * the first, third and fourth.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.ObservableSource;

/**
 * Filters out sequentially subsequent duplicated items and considers the items
 * to be distinct if <code>comparer</code> return non-equality for the keys.
 *
 * @param <T> the source value type
 * @param <K> the scrutinized key type
 */
public final class ObservableDistinctByKey<T, K> extends UpstreamObservable<T, T> {

    final ThrowingFunction<? super T, K> keySelector;

    final ThrowingBiPredicate<? super K, ? super K> keyComparer;

    public ObservableDistinctByKey(ObservableSource<T> source,
            ThrowingFunction<? super T, K> keySelector,
            ThrowingBiPredicate<? super K, ? super K> keyComparer) {
        super(source);
        this.keySelector = keySelector;
        this.keyComparer = keyComparer;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        ((Observable) source).subscribe(new DistinctByKeyObserver<T, K>(observer, keySelector, keyComparer));
    }

    static final class DistinctByKeyObserver<T, K> extends FuseableObserverBase<T, T> {

        final ThrowingFunction<? super T, K> keySelector;

        final ThrowingBiPredicate<? super K, ? super K> keyComparer;

        /**
         * Key of the previous item, whether it was emitted or dropped. It is meaningful only when
         * hasLastKey is true, which also lets a null key be tracked.
         */
        K lastKey;

        boolean hasLastKey;

        DistinctByKeyObserver(Observer<? super T> observer,
                ThrowingFunction<? super T, K> keySelector,
                ThrowingBiPredicate<? super K, ? super K> keyComparer) {
            super(observer);
            this.keySelector = keySelector;
            this.keyComparer = keyComparer;
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            // When a fusion mode was negotiated, items pass downstream here unfiltered, and poll
            // applies the key filter on that path.
            if (sourceMode != 0) {
                downstream.onNext(value);
                return;
            }

            K k;

            try {
                k = keySelector.apply(value);

                if (hasLastKey) {
                    boolean equal = keyComparer.test(lastKey, k);
                    // lastKey is updated even when the item is dropped, so each comparison is
                    // against the item right before.
                    lastKey = k;

                    if (equal) {
                        return;
                    }
                } else {
                    hasLastKey = true;
                    lastKey = k;
                }
            } catch (Throwable ex) {
                // A throwing selector or comparer ends the stream through failInternal, and the
                // item is not emitted.
                failInternal(ex);
                return;
            }

            downstream.onNext(value);
        }

        @Override
        public int negotiateFusion(int mode) {
            return requestFusion(mode);
        }

        @Override
        public T poll() throws Exception {
            // Takes items from the fused queue until one has a key that differs from the previous
            // key, or the queue returns null. Exceptions from the selector or comparer reach the
            // caller of poll, while onNext routes them to failInternal.
            for (;;) {
                T v = queue.poll();
                if (v == null) {
                    return null;
                }

                K k = keySelector.apply(v);

                if (!hasLastKey) {
                    hasLastKey = true;
                    lastKey = k;
                    return v;
                }

                if (!keyComparer.test(lastKey, k)) {
                    lastKey = k;
                    return v;
                }

                lastKey = k;
            }
        }
    }
}
