package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Maps each TextRange to its substring of the captured sequence.
 */
final class ElementAppender extends Lambda implements Function1 {
    final CharSequence sequence;

    @Override
    public Object invoke(Object o) {
        TextRange range = (TextRange) o;
        Intrinsics.checkNotNullParameter(range, "it");
        return CharSequenceUtils.substring(this.sequence, range);
    }

    ElementAppender(CharSequence charSequence) {
        super(1);
        this.sequence = charSequence;
    }
}
