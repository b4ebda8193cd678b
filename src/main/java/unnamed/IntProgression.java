/*
 * Arithmetic progression of ints running from first towards last by a non-zero step.
 * ProgressionUtilKt.getProgressionLastElement moves last to the final value the step actually
 * reaches. Iteration is done by IntProgressionIterator over first, last and step. isEmpty compares
 * first and last in the direction of the step, and equals and hashCode treat all empty
 * progressions as equal whatever their bounds.
 */
package unnamed;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.ranges.IntProgressionIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntProgression implements Iterable<Integer>, KMappedMarker {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int end, int step) {
        super();

        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }

        // Negating MIN_VALUE overflows back to MIN_VALUE, and toString negates negative steps.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }

        this.first = start;
        // For example, start 1, end 10, step 4 gives last 9 (1, 5, 9), and start 10, end 1, step
        // -4 gives last 2 (10, 6, 2).
        this.last = ProgressionUtilKt.getProgressionLastElement(start, end, step);
        this.step = step;
    }

    @NotNull
    public static final IntProgression of(int start, int end, int step) {
        return new IntProgression(start, end, step);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof IntProgression) {
            // Returns false only when at least one side is non-empty and first, last or step
            // differs, so two empty progressions such as 5..1 step 1 and 3..0 step 2 compare
            // equal.
            if ((!this.isEmpty() || !((IntProgression)object).isEmpty())
                    && (this.first != ((IntProgression)object).first
                    || this.last != ((IntProgression)object).last
                    || this.step != ((IntProgression)object).step)) {
                return false;
            }

            return true;
        }

        return false;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    public final int getStep() {
        return this.step;
    }

    @Override
    public int hashCode() {
        // Every empty progression hashes to -1, which keeps hashCode consistent with equals
        // treating them as equal.
        return this.isEmpty() ? -1 : (this.first * 31 + this.last) * 31 + this.step;
    }

    public boolean isEmpty() {
        // For example, 1..0 step 1 is empty, and with step -1, first 0 and last 1 it is empty
        // because first < last.
        if (this.step > 0) {
            return this.first > this.last;
        }

        return this.first < this.last;
    }

    @Override
    public Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb;
        int n;

        if (this.step > 0) {
            sb = new StringBuilder();
            sb.append(this.first);
            sb.append("..");
            sb.append(this.last);
            sb.append(" step ");

            n = this.step;
        } else {
            sb = new StringBuilder();
            sb.append(this.first);
            sb.append(" downTo ");
            sb.append(this.last);
            sb.append(" step ");

            // Negative steps print as positive, so first 10, last 2, step -4 reads "10 downTo 2
            // step 4".
            n = -this.step;
        }

        sb.append(n);

        return sb.toString();
    }
}
