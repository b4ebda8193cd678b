/*
 * Wraps an iterator and pairs each element with its 0-based position as a Kotlin IndexedValue; it
 * is read-only, so remove throws.
 */
package unnamed;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.NotNull;

public final class IndexingIterator<T> implements Iterator<IndexedValue<? extends T>>, KMappedMarker {
    private final Iterator<T> iterator;
    private int index;

    public IndexingIterator(@NotNull Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "iterator");
        this.iterator = (Iterator<T>) iterator;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public IndexedValue<T> next() {
        // Post-increment gives 0, 1, 2 and so on; after Integer.MAX_VALUE elements index wraps
        // negative and throwIndexOverflow is called. The index advances even if iterator.next then
        // throws NoSuchElementException.
        int current = this.index++;
        if (current < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
        }
        return new IndexedValue<>(current, this.iterator.next());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
