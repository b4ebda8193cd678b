package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * An operator over one upstream source: subclasses subscribe to {@code source} in subscribeActual.
 */
public abstract class UpstreamObservable<T, U> extends Observable<U> {
    protected final ObservableSource<T> source;

    UpstreamObservable(ObservableSource<T> source) {
        this.source = source;
    }
}
