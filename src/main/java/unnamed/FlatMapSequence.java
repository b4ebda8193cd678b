/*
 * Lazily flat-maps a source sequence: each source element is passed through the transformer, and
 * the result is turned by the iterator function into an iterator of output elements. Nothing is
 * computed at construction. Each iterator() call hands this object to a new TransformingIterator,
 * which can reach the three functions through the static accessors.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class FlatMapSequence<T, R, E> implements ElementSequence<E> {
    private final ElementSequence<T> sequence;
    private final Function1<T, R> transformer;
    private final Function1<R, Iterator<E>> iterator;

    public FlatMapSequence(@NotNull ElementSequence<? extends T> sequence, @NotNull Function1<? super T, ? extends R> transformer, @NotNull Function1<? super R, ? extends Iterator<? extends E>> iterator) {
        // All three arguments are checked for null before being stored. The unchecked casts below
        // only narrow the wildcard generics.
        CommonHelpers.requireNonNulls3(sequence, "sequence", transformer, "transformer", iterator, "iterator");
        this.sequence = (ElementSequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
        this.iterator = (Function1<R, Iterator<E>>) (Function1) iterator;
    }

    public static final Function1 getIterator(FlatMapSequence flatMap) {
        return flatMap.iterator;
    }

    public static final ElementSequence getSequence(FlatMapSequence flatMap) {
        return flatMap.sequence;
    }

    public static final Function1 getTransformer(FlatMapSequence flatMap) {
        return flatMap.transformer;
    }

    @Override
    @NotNull
    public Iterator<E> iterator() {
        // A fresh iterator is made per call, so the sequence can be walked more than once if the
        // source sequence allows it.
        return new TransformingIterator(this);
    }
}
