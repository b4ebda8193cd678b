/*
 * Five-argument function over untyped objects returning an untyped result.
 */
package unnamed;

public interface QuintFunction {
    Object invoke(Object o, Object o1, Object o2, Object o3, Object o4);
}
