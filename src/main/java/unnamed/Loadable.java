/*
 * Marker interface with a result type parameter and no members.
 */
package unnamed;

public interface Loadable<R> {
}
