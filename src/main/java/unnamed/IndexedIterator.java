/*
 * Wraps an iterator and keeps a counter that starts at a given index and moves by step on each
 * next(). For example, index 10 with step 2 reads 12 after the first element and 14 after the
 * second.
 */
package unnamed;

import java.util.Iterator;

public class IndexedIterator<T> implements Iterator<T> {

    private final Iterator<? extends T> iterator;
    private int index;
    private final int step;

    public int getIndex() {
        return this.index;
    }

    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    public T next() {
        T element = this.iterator.next();
        // The counter moves only after the wrapped next() returns, so an exception leaves it
        // unchanged.
        this.index += this.step;
        return element;
    }

    public void remove() {
        this.iterator.remove();
    }

    public IndexedIterator(int index, int step, Iterator<? extends T> iterator) {
        this.iterator = iterator;
        this.step = step;
        this.index = index;
    }
}
