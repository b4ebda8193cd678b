/*
 * One-argument Kotlin function that checks its argument is non-null, then ignores it and returns
 * the result of the wrapped no-argument function; super(1) records an arity of one.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.functions.Function0;

final class IgnoreArgLambda extends Lambda implements Function1 {
    final Function0 function;

    @Override
    @Nullable
    public final Object invoke(@NotNull Object it) {
        Intrinsics.checkParameterIsNotNull(it, "it");

        return this.function.invoke();
    }

    IgnoreArgLambda(Function0 function) {
        super(1);

        this.function = function;
    }
}
