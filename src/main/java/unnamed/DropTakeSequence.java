/*
 * A lazy sequence that skips a fixed, non-negative number of leading elements of a wrapped
 * sequence, and hands iteration to a DropIterator built from this instance.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import kotlin.sequences.Sequence;

public final class DropTakeSequence<T> implements Sequence<T>, SubListable<T> {
    private final Sequence<T> sequence;
    private final int count;

    public DropTakeSequence(@NotNull Sequence<? extends T> sequence, int count) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequence = (Sequence<T>) sequence;
        this.count = count;

        if ((this.count >= 0 ? 1 : 0) == 0) {
            String message = "count must be non-negative, but was " + this.count + '.';
            throw new IllegalArgumentException(message.toString());
        }
    }

    public static final int getCount(DropTakeSequence target) {
        return target.count;
    }

    public static final Sequence getSequence(DropTakeSequence target) {
        return target.sequence;
    }

    @Override
    @NotNull
    public Sequence<T> drop(int n) {
        // A second drop folds both counts into one wrapper around the original sequence. For
        // example, count 3 followed by drop(2) gives count 5. If the sum overflows int and turns
        // negative, this instance is wrapped instead.
        int newCount = this.count + n;
        return newCount < 0 ? new DropTakeSequence<>(this, n) : new DropTakeSequence<>(this.sequence, newCount);
    }

    @Override
    @NotNull
    public Iterator<T> iterator() {
        return new DropIterator(this);
    }
}
