/*
 * Yields ints from start to end inclusive in steps of step, counting down when step is negative.
 */
package unnamed;

import java.util.NoSuchElementException;
import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasNextValue;
    private int nextValue;

    /**
     * An empty range (for a positive step, start above end) begins with hasNextValue false and
     * nextValue at end, so the first nextInt throws. Example with start 1, end 3, step 1: nextInt
     * returns 1, then 2, then 3. At 3 nextValue equals end, so hasNextValue turns false.
     */
    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean z = false;
        if (step > 0 ? start <= end : start >= end) {
            z = true;
        }
        this.hasNextValue = z;
        this.nextValue = !z ? end : start;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public int nextInt() {
        int i = this.nextValue;
        if (i == this.end) {
            if (!this.hasNextValue) {
                throw new NoSuchElementException();
            }
            this.hasNextValue = false;
            return i;
        }
        this.nextValue = this.step + i;
        return i;
    }
}
