/*
 * One-argument Kotlin function: invoke casts its argument to a range, rejects null and slices the
 * held text.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Maps each IntRange to its substring of the captured sequence.
 */
final class ElementAppender extends Lambda implements Function1 {
    final CharSequence sequence;

    @Override
    public Object invoke(Object o) {
        IntRange range = (IntRange) o;
        // A null range throws here, reported as the parameter named it, before substring runs.
        Intrinsics.checkNotNullParameter(range, "it");
        // IntRange ends are inclusive, so for "hello" and 1..3 the result is "ell".
        return StringsKt.substring(this.sequence, range);
    }

    ElementAppender(CharSequence charSequence) {
        super(1);
        this.sequence = charSequence;
    }
}
