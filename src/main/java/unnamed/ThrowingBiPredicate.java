package unnamed;

/**
 * A two-argument predicate whose test may throw.
 */
public interface ThrowingBiPredicate<T1, T2> {
    /**
     * May throw any exception, which callers must handle or pass on.
     */
    boolean test(final T1 t1, final T2 t2) throws Exception;
}
