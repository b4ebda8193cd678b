/*
 * Single-method test that decides whether an object matches.
 */
package unnamed;

public interface ObjectPredicate {

     boolean test(Object object);
}
