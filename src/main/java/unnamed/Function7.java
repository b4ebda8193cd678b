package unnamed;

import kotlin.Function;

/**
 * A seven-argument function that computes a value.
 *
 * @param <P1> the first argument type
 * @param <P2> the second argument type
 * @param <P3> the third argument type
 * @param <P4> the fourth argument type
 * @param <P5> the fifth argument type
 * @param <P6> the sixth argument type
 * @param <P7> the seventh argument type
 * @param <R> the result type
 */
public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends Function<R> {}
