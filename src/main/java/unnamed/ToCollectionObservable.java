package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.Collection;
import java.util.concurrent.Callable;
import io.reactivex.Single;
import io.reactivex.Observer;

/**
 * Collects every item from the source into one collection and emits it as a single success when
 * the source completes.
 */
public final class ToCollectionObservable extends Single implements ObservableCallable {
    final RxObservableSource source;
    final Callable collectionSupplier;

    public ToCollectionObservable(RxObservableSource observableSource, int capacity) {
        this.source = observableSource;
        this.collectionSupplier = Functions.e(capacity);
    }

    public ToCollectionObservable(RxObservableSource observableSource, Callable callable) {
        this.source = observableSource;
        this.collectionSupplier = callable;
    }

    /**
     * Each subscription asks the supplier for a new collection, so subscribers never share one.
     */
    @Override
    public void subscribeActual(SuccessObserver observer) {
        Collection collection;
        // If the supplier throws or returns null, the error goes downstream and the source is
        // never subscribed.
        try {
            collection = (Collection) Preconditions3.requireNonNull(this.collectionSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable error) {
            ExceptionUtils2.throwIfFatal(error);
            EmptyDisposable.error(error, observer);
            return;
        }
        this.source.subscribe(new CollectionObserver(observer, collection));
    }

    @Override
    public RxObservable toObservable() {
        // The observable form uses the same source and the same supplier.
        return RxPlugins.onAssembly(new io.reactivex.internal.operators.observable.p0(this.source, this.collectionSupplier));
    }

    static final class CollectionObserver implements Observer, RxDisposable {
        Collection collection;
        final SuccessObserver downstream;
        RxDisposable upstream;

        CollectionObserver(SuccessObserver singleObserver, Collection collection) {
            this.downstream = singleObserver;
            this.collection = collection;
        }

        @Override
        public void dispose() {
            // Valid only after onSubscribe has stored the upstream.
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // The field is cleared before emitting, so this observer stops referencing the
            // finished collection.
            Collection current = this.collection;
            this.collection = null;
            this.downstream.onSuccess(current);
        }

        @Override
        public void onError(Throwable error) {
            // On error the partial collection is dropped and nothing collected is emitted.
            this.collection = null;
            this.downstream.onError(error);
        }

        @Override
        public void onNext(Object obj) {
            this.collection.add(obj);
        }

        @Override
        public void onSubscribe(RxDisposable disposable) {
            // validate lets only the first upstream through and rejects any later one.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
