/*
 * Wraps a factory of iterators as a read-only Iterable whose elements pair each value with its
 * index. Each call to iterator invokes the factory for a fresh source iterator and wraps it in
 * IndexingIterator. The sequence can therefore be walked more than once, as long as the factory
 * returns new iterators.
 */
package unnamed;

import java.util.Iterator;

import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.functions.Function0;

public final class ConstrainedSequence<T> implements Iterable<IndexedValue<? extends T>>, KMappedMarker {
    private final Function0<Iterator<T>> iteratorFactory;

    public ConstrainedSequence(@NotNull Function0<? extends Iterator<? extends T>> iteratorFactory) {
        Intrinsics.checkParameterIsNotNull(iteratorFactory, "iteratorFactory");
        this.iteratorFactory = (Function0<Iterator<T>>) ((Function0) iteratorFactory);
    }

    @Override
    @NotNull
    public Iterator<IndexedValue<? extends T>> iterator() {
        return (Iterator) new IndexingIterator<>(this.iteratorFactory.invoke());
    }
}
