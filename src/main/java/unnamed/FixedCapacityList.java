/*
 * Fixes a ProducerIndexQueue's capacity at construction and passes it straight to the superclass.
 */
package unnamed;

abstract class FixedCapacityList<E> extends ProducerIndexQueue<E> {

    public FixedCapacityList(int capacity) {
        super(capacity);
    }
}
