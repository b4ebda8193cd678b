/*
 * Kotlin Sequence that can also produce a sub-sequence limited by a count.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.sequences.Sequence;

public interface SubListable<T> extends Sequence<T> {
    @NotNull
    Sequence<T> subSequence(int count);
}
