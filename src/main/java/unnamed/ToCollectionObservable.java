/*
 * Collects every item of an ObservableSource into one collection and emits that collection as a
 * Single once the source completes. subscribeActual asks the supplier for a fresh collection for
 * each subscriber. It then subscribes a CollectionObserver, which adds each item and hands the
 * filled collection downstream on completion, or forwards the error. fuseToObservable offers the
 * same operation as an Observable.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.Collection;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableToList;
import io.reactivex.plugins.RxJavaPlugins;

public final class ToCollectionObservable extends Single implements FuseToObservable {
    final ObservableSource source;
    final Callable collectionSupplier;

    public ToCollectionObservable(ObservableSource observableSource, int capacity) {
        this.source = observableSource;
        // Each call of this supplier makes a new ArrayList with the given initial capacity, so
        // subscribers never share a collection.
        this.collectionSupplier = Functions.createArrayList(capacity);
    }

    public ToCollectionObservable(ObservableSource observableSource, Callable callable) {
        this.source = observableSource;
        this.collectionSupplier = callable;
    }

    @Override
    public void subscribeActual(SingleObserver observer) {
        Collection collection;
        try {
            // A null collection or a throwing supplier ends the subscription: the observer
            // receives onSubscribe and then onError, and the source is never subscribed.
            collection = (Collection) ObjectHelper.requireNonNull(this.collectionSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable error) {
            // Fatal errors such as VirtualMachineError are rethrown here instead of being
            // delivered to the observer.
            Exceptions.throwIfFatal(error);
            EmptyDisposable.error(error, observer);
            return;
        }
        this.source.subscribe(new CollectionObserver(observer, collection));
    }

    @Override
    public Observable fuseToObservable() {
        // The fused form goes through RxJava's assembly hooks with the same source and supplier.
        return RxJavaPlugins.onAssembly(new ObservableToList(this.source, this.collectionSupplier));
    }

    static final class CollectionObserver implements Observer, Disposable {
        Collection collection;
        final SingleObserver downstream;
        Disposable upstream;

        CollectionObserver(SingleObserver singleObserver, Collection collection) {
            this.downstream = singleObserver;
            this.collection = collection;
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            Collection current = this.collection;
            // The field is cleared before emitting, so this observer no longer holds the
            // collection once it has been handed on.
            this.collection = null;
            this.downstream.onSuccess(current);
        }

        @Override
        public void onError(Throwable error) {
            this.collection = null;
            this.downstream.onError(error);
        }

        @Override
        public void onNext(Object obj) {
            // Items are added in arrival order, and this works only until a terminal event clears
            // the field.
            this.collection.add(obj);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a second upstream: it disposes the new one and reports a protocol
            // error, leaving the first one in place.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
