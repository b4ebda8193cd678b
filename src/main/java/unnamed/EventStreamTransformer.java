package unnamed;

import io.reactivex.Observable;

public interface EventStreamTransformer {
    /**
     * Maps an upstream EventStream to the EventStreamSource used in its place.
     */
    EventStreamSource apply(Observable upstream);
}
