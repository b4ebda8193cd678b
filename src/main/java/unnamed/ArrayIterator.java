/*
 * A PeekIterator over an Object array that yields its elements in order, starting at index 0.
 */
package unnamed;

public class ArrayIterator extends PeekIterator {
    private final Object[] items;
    private int index;

    public ArrayIterator(Object[] items) {
        this.items = items;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < items.length;
    }

    @Override
    public Object nextElement() {
        // Calling this after hasNext turns false reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        int i = index;
        index = i + 1;
        return items[i];
    }
}
