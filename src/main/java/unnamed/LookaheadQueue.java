/*
 * Queue base that sets lookaheadStep to a quarter of the capacity, capped by the
 * jctools.spsc.max.lookahead.step system property, which defaults to 4096. For example, capacity
 * 1024 gives 256.
 */
package unnamed;

abstract class LookaheadQueue<E> extends ArrayQueueBase<E> {
    private static final Integer maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    protected final int lookaheadStep;

    public LookaheadQueue(int capacity) {
        super(capacity);
        lookaheadStep = Math.min(capacity/4, maxLookaheadStep);

    }
}
