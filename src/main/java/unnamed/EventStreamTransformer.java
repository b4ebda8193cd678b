package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public interface EventStreamTransformer {
    /**
     * Maps an upstream EventStream to the ObservableSource used in its place.
     */
    ObservableSource apply(Observable upstream);
}
