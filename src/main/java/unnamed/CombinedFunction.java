package unnamed;

/**
 * A named callable that is also a function.
 */
public interface CombinedFunction<R> extends NamedCallable<R>, Et<R> {
}
