/*
 * Single that folds an ObservableSource into one value, starting from a seed created for each
 * subscriber. Every subscription calls seedSupplier again, so subscribers never share an
 * accumulator. The source is then subscribed with a ReduceSeedSingle.ReduceObserver that holds the
 * observer, the reducer and the seed.
 */
package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;
import io.reactivex.Single;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;

public final class ScanSeedSingle extends Single {

    final ObservableSource source;

    final Callable seedSupplier;
    final BiFunction reducer;

    public ScanSeedSingle(ObservableSource source, Callable seedSupplier, BiFunction reducer) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.reducer = reducer;
    }

    @Override
    protected void subscribeActual(SuccessObserver observer) {
        Object initialValue;
        try {
            // If the supplier throws or returns null, the error first passes
            // ExceptionUtils2.throwIfFatal. The observer then gets it through
            // EmptyDisposable.error, and source is never subscribed.
            initialValue = Preconditions3.requireNonNull(this.seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable e) {
            ExceptionUtils2.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        this.source.subscribe(new ReduceSeedSingle.ReduceObserver(observer, this.reducer, initialValue));
    }

}
