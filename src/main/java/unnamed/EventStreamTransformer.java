package unnamed;

public interface EventStreamTransformer {
    /**
     * Maps an upstream EventStream to the EventStreamSource used in its place.
     */
    EventStreamSource apply(EventStream upstream);
}
