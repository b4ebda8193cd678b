package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import kotlin.sequences.Sequence;

/**
 * A sequence that wraps another sequence and can be iterated only once.
 */
public final class ConsumableSequence<T> implements Sequence<T> {

    private final AtomicReference<Sequence<T>> sequenceRef; // null if consumed at least once

    public ConsumableSequence(@NotNull Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequenceRef = new AtomicReference(sequence);
    }

    @Override
    @NotNull
    public Iterator<T> iterator() {
        // getAndSet swaps in null atomically, so across threads exactly one iterator() call gets
        // the wrapped sequence; every later call throws.
        Sequence<T> sequence = this.sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        } else {
            return sequence.iterator();
        }
    }
}
