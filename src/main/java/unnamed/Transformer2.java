/*
 * Declares a one-method function from T to R that also counts as a BaseFunction.
 */
package unnamed;

public interface Transformer2<T, R> extends BaseFunction {
    R call(T t);
}
