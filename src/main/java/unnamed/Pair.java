package unnamed;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a general two-element tuple.
 *
 * @param <A> type of the first value.
 * @param <B> type of the second value.
 */
public final class Pair<A, B> implements Serializable {
    /**
     * Returns string representation of the pair including its first and second values.
     */
    @Override
    @NotNull
    public String toString() {
        // The opening parenthesis, first value and separator are appended here; the second value
        // and ')' go to appendObjectAndChar.
        return SodaUtils.appendObjectAndChar(new StringBuilder().append('(').append(this.first).append(", "), this.second, ')');
    }

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }


    /**
     * These return the same values as getFirst and getSecond, under the positional names used for
     * destructuring.
     */
    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The same reference is equal at once. Otherwise both elements are compared with
        // null-tolerant equality, whatever the other pair's type arguments.
        if (this != obj) {
            if (obj instanceof Pair) {
                Pair pair = (Pair) obj;
                if (Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null element hashes to 0. The result is 31 * h(first) + h(second), e.g. 2 and 5 give
        // 67; overflow wraps.
        int i;
        int i2 = 0;
        A a = this.first;
        if (a != null) {
            i = a.hashCode();
        } else {
            i = 0;
        }
        int hashCode = i * 31;
        B b = this.second;
        if (b != null) {
            i2 = b.hashCode();
        }
        return hashCode + i2;
    }
}
