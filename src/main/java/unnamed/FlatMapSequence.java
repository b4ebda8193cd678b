package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a source sequence and two functions. Each iterator() call creates a fresh
 * TransformingIterator over this instance.
 */
public final class FlatMapSequence<T, R, E> implements ElementSequence<E> {
    private final ElementSequence<T> sequence;
    private final ElementFormatter<T, R> transformer;
    private final ElementFormatter<R, Iterator<E>> iterator;

    public FlatMapSequence(@NotNull ElementSequence<? extends T> sequence, @NotNull ElementFormatter<? super T, ? extends R> transformer, @NotNull ElementFormatter<? super R, ? extends Iterator<? extends E>> iterator) {
        // All three arguments are checked for null before any field is set.
        CommonHelpers.requireNonNulls3(sequence, "sequence", transformer, "transformer", iterator, "iterator");
        this.sequence = (ElementSequence<T>) sequence;
        this.transformer = (ElementFormatter<T, R>) transformer;
        // Wildcard bounds are cast to plain type parameters. The fields are private and final and
        // are only read.
        this.iterator = (ElementFormatter<R, Iterator<E>>) (ElementFormatter) iterator;
    }

    /**
     * Static accessors let other classes read these private fields.
     */
    public static final ElementFormatter getIterator(FlatMapSequence flatMap) {
        return flatMap.iterator;
    }

    public static final ElementSequence getSequence(FlatMapSequence flatMap) {
        return flatMap.sequence;
    }

    public static final ElementFormatter getTransformer(FlatMapSequence flatMap) {
        return flatMap.transformer;
    }

    @Override
    @NotNull
    public Iterator<E> iterator() {
        return new TransformingIterator(this);
    }
}
