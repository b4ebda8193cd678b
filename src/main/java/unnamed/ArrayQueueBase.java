package unnamed;

/**
 * Base of the bounded single-producer queues: a ring buffer whose length is the capacity rounded
 * up to a power of two, so an index maps to its slot with the mask.
 */
abstract class ArrayQueueBase<E> {
    protected final long mask;
    protected final E[] buffer;

    @SuppressWarnings("unchecked")
    ArrayQueueBase(int capacity) {
        int actualCapacity = capacity <= 1 ? 1 : Integer.highestOneBit(capacity - 1) << 1;
        mask = actualCapacity - 1;
        buffer = (E[]) new Object[actualCapacity];
    }

}
