/*
 * Iterator that waits until the first hasNext, next or remove call before asking the iterable for
 * its iterator. After that it sends every call to that one underlying iterator.
 */
package unnamed;

import java.util.Iterator;

public class LazyIterator implements Iterator {

    private Iterator iterator;

    private final Iterable iterable;

    public LazyIterator(Iterable iterable) {
        this.iterable = iterable;
    }

    /**
     * Creates the underlying iterator at most once, and later calls reuse it.
     */
    private void ensureIterator() {
        if (iterator != null) {
            return;
        }

        iterator = iterable.iterator();
    }

    @Override
    public boolean hasNext() {
        ensureIterator();
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        ensureIterator();
        return iterator.next();
    }

    @Override
    public void remove() {
        ensureIterator();
        iterator.remove();
    }
}
