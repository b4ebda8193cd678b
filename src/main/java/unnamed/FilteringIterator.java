/*
 * Wraps an iterator and yields only the elements that pass the predicate, looking ahead by one
 * element. hasNext pulls from the source until it finds a match and caches it. next returns the
 * cached match and clears the cache. For example, with source [1, 2, 3] and an odd-number
 * predicate, the first hasNext consumes 1. Later, a hasNext after next consumes 2 and 3 and caches
 * 3.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilteringIterator implements Iterator {
    private final Iterator iterator;
    private final ObjectPredicate predicate;
    private boolean hasNextValue;
    private Object nextValue;
    /**
     * When true, hasNextValue and nextValue hold the lookahead for the next call, and the source
     * is not advanced again.
     */
    private boolean computed;

    public FilteringIterator(Iterator iterator, ObjectPredicate predicate) {
        this.iterator = iterator;
        this.predicate = predicate;
    }


    /**
     * Consumes source elements until one passes. If the source runs out first, hasNextValue stays
     * false and nextValue stays null.
     */
    private void advance() {
        hasNextValue = false;
        nextValue = null;
        while (iterator.hasNext()) {
            Object nextValue = iterator.next();
            if (predicate.test(nextValue)) {
                this.hasNextValue = true;
                this.nextValue = nextValue;
                return;
            }
        }
    }

    @Override
    public boolean hasNext() {
        if (!computed) {
            advance();
            computed = true;
        }
        return hasNextValue;
    }

    @Override
    public Object next() {
        // Calling next without a prior hasNext performs the lookahead itself.
        if (!computed) hasNextValue = hasNext();
        if (!hasNextValue) throw new NoSuchElementException();
        computed = false;
        return nextValue;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
