/*
 * List view over a delegate list in reverse order. Reads, writes and removals convert the index
 * through CollectionUtil.reverseIndex and act on the stored delegate itself, so changes appear on
 * both sides.
 */
package unnamed;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

final class ReversedList<T> extends SizedRemovableList<T> {
    private final List<T> delegate;

    public ReversedList(@NotNull List<T> delegate) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
    }

    @Override
    public T get(int i) {
        return this.delegate.get(CollectionUtil.reverseIndex(this, i));
    }

    @Override
    public T set(int i, T t) {
        return this.delegate.set(CollectionUtil.reverseIndex(this, i), t);
    }

    @Override
    public void add(int i, T t) {
        List<T> list = this.delegate;
        int size = size();
        // Insert positions run from 0 to size inclusive; any other position throws, and the
        // message gives the allowed range. Example: with size 3, add(0, x) becomes delegate.add(3,
        // x), which puts x at the delegate's end and so first in this view.
        if (i < 0 || size < i) {
            throw new IndexOutOfBoundsException(SodaUtils.finishBuilder(
                    SodaUtils.startBuilder("Position index ", i, " must be in range ["), new IndexRange(0, size()), "]."));
        }
        // Insert positions map onto the delegate from its end.
        list.add(size() - i, t);
    }

    @Override
    public int getSize() {
        return this.delegate.size();
    }

    @Override
    public T removeAt(int i) {
        return this.delegate.remove(CollectionUtil.reverseIndex(this, i));
    }

    @Override
    public void clear() {
        this.delegate.clear();
    }
}
