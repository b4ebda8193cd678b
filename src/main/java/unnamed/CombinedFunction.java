package unnamed;

import kotlin.Function;

/**
 * A named callable that is also a function.
 */
public interface CombinedFunction<R> extends NamedCallable<R>, Function<R> {
}
