/*
 * Stateless function object, shared through INSTANCE, that takes a Sequence and returns its
 * iterator. It fails fast if the argument is null.
 */
package unnamed;

import kotlin.sequences.Sequence;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

final class IteratorLambda extends Lambda implements Function1 {
    public static final IteratorLambda INSTANCE = new IteratorLambda();

    @Override
    public Object invoke(Object o) {
        Sequence sequence = (Sequence) o;
        Intrinsics.checkParameterIsNotNull(sequence, "it");
        return sequence.iterator();
    }

    IteratorLambda() {
        super(1);
    }
}
