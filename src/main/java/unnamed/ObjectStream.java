/*
 * Lazy, single-pass stream over one Iterator. Intermediate operations such as filter, map,
 * flatMap, peek and mapIndexed wrap the current iterator and return a new stream over it, so old
 * and new streams share one source and only one should be drained. Terminal operations such as
 * forEach, count, reduce, toList and anyMatch consume the iterator, and a consumed stream cannot
 * be replayed.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ObjectStream implements Closeable {

    private final Iterator iterator;

    private ObjectStream(Iterator iterator) {
        this(null, iterator);
    }

    private ObjectStream(Iterable iterable) {
        this(null, new LazyIterator(iterable));
    }

    /**
     * params is accepted but not stored.
     */
    ObjectStream(StreamParams params, Iterator iterator) {
        this.iterator = iterator;
    }

    // matchKind 0: any element matches, 1: all elements match, otherwise: no element matches
    private boolean matches(ObjectPredicate predicate, int matchKind) {
        // The loop stops at the first element whose test differs from stopperTest. Kind 0 stops on
        // the first true and returns true, else false; kind 1 stops on the first false and returns
        // false, else true; other kinds stop on the first true and return false, else true. An
        // empty stream gives false for kind 0 and true otherwise.
        boolean initial = matchKind == 0;
        boolean stopperTest = matchKind == 1;

        while (iterator.hasNext()) {
            boolean test = predicate.test(iterator.next());
            if (test ^ stopperTest) {
                return initial && test;
            }
        }

        return !initial;
    }

    public static ObjectStream empty() {
        return fromIterable(Collections.EMPTY_LIST);
    }

    public static ObjectStream fromIterable(final Iterable iterable) {
        ArgumentChecks.requireNonNull(iterable);

        return new ObjectStream(iterable);
    }

    public static ObjectStream fromArray(final Object... values) {
        ArgumentChecks.requireNonNull(values);
        // An empty array reuses empty() instead of wrapping the array.
        return values.length == 0 ? (empty()) : new ObjectStream(new ArrayIterator(values));
    }

    public ObjectStream filter(final ObjectPredicate predicate) {

        return new ObjectStream(null, new FilteringIterator(iterator, predicate));
    }

    public OptionalValue findFirst() {
        // Takes only the first element and leaves the rest in the iterator; an exhausted stream
        // yields an empty OptionalValue.
        while(iterator.hasNext()) {
            Object obj1 = iterator.next();
            return OptionalValue.of(obj1);
        }

        return OptionalValue.empty();
    }

    public void close() {
    }

    public boolean anyMatch(ObjectPredicate predicate) {
        return matches(predicate, 0);
    }
    public ObjectStream map(final ValueFunction mapper) {

        return new ObjectStream(null, new MappingIterator(iterator, mapper));
    }
    public void forEach(final ValueConsumer action) {
        while(iterator.hasNext()) {
            Object element = iterator.next();
            action.accept(element);
        }
    }
    public ObjectStream indexed() {
        return indexed(0, 1);
    }
    public ObjectStream indexed(final int from, final int step) {
        return this.mapIndexed(from, step, new IndexedValueProvider() {
            @Override
            public IndexedValue provide(int index, Object value) {
                return new IndexedValue(index, value);
            }
        });
    }
    /**
     * Returns the live iterator, so advancing it also consumes this stream.
     */
    public Iterator iterator() {
        return this.iterator;
    }

    public ObjectStream flatMap(final ValueFunction mapper) {

        return new ObjectStream(null, new FlatMappingIterator(iterator, mapper));
    }

    public ObjectStream mapIndexed(final int from, final int step, final IndexedValueProvider provider) {

        return new ObjectStream(null, new IndexedMappingIterator(new IndexedIterator(from, step, iterator), provider));
    }

    public LongValueStream mapToLong(final IntMapper mapper) {

        return new LongValueStream(null, new LongMappingIterator(iterator, mapper));
    }

    public long count() {
        long count;
        for(count = 0L; iterator.hasNext(); ++count) {
            iterator.next();
        }

        return count;
    }

    public OptionalValue min(final Comparator comparator) {
        // Reversing the comparator makes the element largest under the reversed order, which is
        // the smallest under the original, win.
        return this.reduce(Reducer.Reducers.maxBy(Collections.reverseOrder(comparator)));
    }

    public ObjectStream peek(final ValueConsumer action) {

        return new ObjectStream((StreamParams)null, new PeekIterator(this.iterator, action));
    }

    public OptionalValue reduce(final BinaryOperation accumulator) {
        // The first element seeds the result and the accumulator runs from the second on: 1, 2, 3
        // with addition go 1, 3, 6; one element is returned as is, and no elements give an empty
        // result.
        boolean startsWith = false;
        Object obj = null;

        while(this.iterator.hasNext()) {
            Object next = this.iterator.next();
            if (!startsWith) {
                obj = next;
                startsWith = true;
            } else {
                obj = accumulator.apply(obj, next);
            }
        }

        return startsWith ? OptionalValue.of(obj) : OptionalValue.empty();
    }

    public Object fold(Object init, final BinaryOperation accumulator) {

        // With no elements, init is returned unchanged.
        while(this.iterator.hasNext()) {
            Object obj2 = this.iterator.next();
            init = accumulator.apply(init, obj2);
        }

        return init;
    }

    public List toList() {
        List list = new ArrayList<>();
        while (this.iterator.hasNext()) {
            list.add(this.iterator.next());
        }
        return list;
    }
}
